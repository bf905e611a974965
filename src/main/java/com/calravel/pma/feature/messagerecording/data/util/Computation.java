/*
 * Represents an asynchronous computation as one of four immutable states: idle, running with an
 * optional progress update of type U, succeeded with data of type T, or failed with an error of
 * type E. Values are built only through the static factories. Callers check the state with the
 * is-methods and read the matching payload; reading a payload that belongs to another state throws
 * IllegalStateException. The do-methods run a callback for one state and return the same instance,
 * so calls can be chained.
 */
package com.calravel.pma.feature.messagerecording.data.util;

import java.util.function.Consumer;
import java.util.function.Function;

public abstract class Computation < U, T, E >
{
	/**
	 * Private so that only the nested state classes can extend it, which keeps the set of states
	 * closed.
	 */
	private Computation ( )
	{
	}

	public static
	<U, T, E>
	Computation < U, T, E > idle ( )
	{
		return new Idle < U, T, E > ( );
	}

	public static
	<U, T, E>
	Computation < U, T, E > running ( U update )
	{
		return new Running < U, T, E > ( update );
	}

	public static
	<U, T, E>
	Computation < U, T, E > success ( T data )
	{
		return new Success < U, T, E > ( data );
	}

	public static
	<U, T, E>
	Computation < U, T, E > failure ( E err )
	{
		return new Failure < U, T, E > ( err );
	}

	/**
	 * Convenience for work that reports no progress; the update is null, so getUpdate returns null
	 * instead of throwing.
	 */
	public static
	<T, E>
	Computation < Void, T, E > running ( )
	{
		return new Running < Void, T, E > ( null );
	}

	/**
	 * Convenience for work with no result value; getData on the returned value gives null.
	 */
	public static
	<U, E>
	Computation < U, Void, E > success ( )
	{
		return new Success < U, Void, E > ( null );
	}

	abstract public U getUpdate ( );

	abstract public boolean isIdle ( );

	abstract public boolean isSuccess ( );

	abstract public boolean isRunning ( );

	abstract public boolean isFailed ( );

	abstract public T getData ( );

	abstract public E getError ( );

	/**
	 * True for both terminal states, success and failure; idle and running give false.
	 */
	public boolean isCompleted ( )
	{
		return isSuccess ( ) || isFailed ( );
	}

	public boolean isNotRunning ( )
	{
		return !isRunning ( );
	}

	/**
	 * Builds a new value rather than changing this one: running keeps its update and failure keeps
	 * its error without calling fn, while success applies fn to its data. For example,
	 * success(2).map(x -> x * 10) gives Success(20), and running("50%") stays Running(50%) with fn
	 * never called.
	 */
	public
	<R> Computation < U, R, E > map
			( Function < ? super T, ? extends R > fn )
	{
		if ( isRunning ( ) )
		{
			return new Running<> ( getUpdate ( ) );
		} else if ( isFailed ( ) )
		{
			return new Failure<> ( getError ( ) );
		} else
		{
			return new Success< U, R, E > ( fn.apply ( getData ( ) ) );
		}
	}

	/**
	 * Unlike the doIf methods, fn is always called, with true while running and false in every
	 * other state, which suits switching a progress indicator on and off.
	 */
	public Computation< U, T, E> doForRunning ( Consumer<Boolean> fn )
	{
		fn.accept ( isRunning ( ) );
		return this;
	}

	public Computation< U, T, E> doIfRunning ( Consumer<? super U> fn )
	{
		if ( isRunning ( ) )
		{
			fn.accept ( getUpdate ( ) );
		}
		return this;
	}

	public Computation< U, T, E> doIfRunning ( Runnable fn )
	{
		if ( isRunning ( ) )
		{
			fn.run ( );
		}
		return this;
	}

	public Computation< U, T, E> doIfSuccess ( Consumer<? super T> fn )
	{
		if ( isSuccess ( ) )
		{
			fn.accept ( getData ( ) );
		}
		return this;
	}

	public Computation< U, T, E> doIfFailure ( Consumer<? super E> fn )
	{
		if ( isFailed ( ) )
		{
			fn.accept ( getError ( ) );
		}
		return this;
	}

	public Computation< U, T, E> doIfCompleted ( Runnable fn )
	{
		if ( isCompleted ( ) )
		{
			fn.run ( );
		}
		return this;
	}

	/**
	 * Shared by all the states to build the exception thrown when a payload is read in the wrong
	 * state.
	 */
	static IllegalStateException error ( String s )
	{
		return new IllegalStateException ( s );
	}


	/**
	 * State before any work starts; all three payload getters throw here.
	 */
	private static final class Idle< U, T, E> extends Computation< U, T, E>
	{
		@Override
		public U getUpdate ( )
		{
			throw error ( "No updates" );
		}

		@Override
		public boolean isIdle ( )
		{
			return true;
		}

		@Override
		public boolean isSuccess ( )
		{
			return false;
		}

		@Override
		public boolean isRunning ( )
		{
			return false;
		}

		@Override
		public boolean isFailed ( )
		{
			return false;
		}

		@Override
		public T getData ( )
		{
			throw error ( "No data yet" );
		}

		@Override
		public E getError ( )
		{
			throw error ( "No error" );
		}

		@Override
		public String toString ( )
		{
			return "Empty";
		}
	}

	private static final class Running< U, T, E> extends Computation< U, T, E>
	{
		private final U update;

		Running ( U update )
		{
			this.update = update;
		}

		public U getUpdate ( )
		{
			return update;
		}

		@Override
		public boolean isIdle ( )
		{
			return false;
		}

		@Override
		public boolean isSuccess ( )
		{
			return false;
		}

		@Override
		public boolean isRunning ( )
		{
			return true;
		}

		@Override
		public boolean isFailed ( )
		{
			return false;
		}

		@Override
		public T getData ( )
		{
			throw error ( "No data yet" );
		}

		@Override
		public E getError ( )
		{
			throw error ( "No error" );
		}

		@Override
		public String toString ( )
		{
			return "Running(" + update + ')';
		}
	}

	private static final class Success< U, T, E> extends Computation< U, T, E>
	{
		private final T data;

		Success ( T data )
		{
			this.data = data;
		}

		public U getUpdate ( )
		{
			throw error ( "No update" );
		}

		@Override
		public boolean isIdle ( )
		{
			return false;
		}

		@Override
		public boolean isSuccess ( )
		{
			return true;
		}

		@Override
		public boolean isRunning ( )
		{
			return false;
		}

		@Override
		public boolean isFailed ( )
		{
			return false;
		}

		public T getData ( )
		{
			return data;

		}

		@Override
		public E getError ( )
		{
			throw error ( "No error" );
		}

		@Override
		public String toString ( )
		{
			return "Success(" + data + ')';
		}
	}

	private static final class Failure< U, T, E> extends Computation< U, T, E>
	{
		private final E err;

		Failure ( E err )
		{
			this.err = err;
		}

		public U getUpdate ( )
		{
			throw error ( "No update" );
		}

		@Override
		public boolean isIdle ( )
		{
			return false;
		}

		@Override
		public boolean isSuccess ( )
		{
			return false;
		}

		@Override
		public boolean isRunning ( )
		{
			return false;
		}

		@Override
		public boolean isFailed ( )
		{
			return true;
		}

		public T getData ( )
		{
			throw error ( "error" );
		}

		public E getError ( )
		{
			return err;

		}

		@Override
		public String toString ( )
		{
			return "Failure(" + err + ')';
		}
	}

}
