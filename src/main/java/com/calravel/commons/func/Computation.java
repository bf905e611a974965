/*
 * Models a computation as one of three immutable states, each a private nested subclass. Callers
 * create them only through running, success and failure. They chain the do methods to react to
 * whichever state they hold, since each returns this unchanged. Only the success and failure
 * payloads reach callers; the running update is used only by toString.
 */
package com.calravel.commons.func;

/**
 * Result of a computation: running with an optional progress update, succeeded with data, or
 * failed with an error.
 */
public abstract class Computation<U, T, E> {

    /**
     * A private constructor means Running, Success and Failure are the only possible subclasses,
     * so the instanceof checks below cover every case.
     */
    private Computation() {
    }

    /**
     * Running state that carries no update.
     */
    public static <T, E> Computation<Void, T, E> running() {
        // The update type is Void, so the update is always null and toString gives
        // "Running(null)".
        return new Running<>(null);
    }

    public static <U, T, E> Computation<U, T, E> success(T data) {
        return new Success<>(data);
    }

    public static <U, T, E> Computation<U, T, E> failure(E err) {
        return new Failure<>(err);
    }

    /**
     * Always calls fn, passing true while running and false in every other state.
     */
    public Computation<U, T, E> doForRunning(java.util.function.Consumer<Boolean> fn) {
        // Lets one callback, for example a progress indicator's visibility, be switched on for
        // Running and off again on Success or Failure.
        fn.accept(this instanceof Running);
        return this;
    }

    public Computation<U, T, E> doIfSuccess(java.util.function.Consumer<? super T> fn) {
        if (this instanceof Success) {
            // The cast is checked by the instanceof test above; data may be null if success was
            // given null.
            fn.accept(((Success<U, T, E>) this).data);
        }
        return this;
    }

    public Computation<U, T, E> doIfFailure(java.util.function.Consumer<? super E> fn) {
        if (this instanceof Failure) {
            // The error reaches fn as stored, which includes null.
            fn.accept(((Failure<U, T, E>) this).err);
        }
        return this;
    }

    private static final class Running<U, T, E> extends Computation<U, T, E> {
        private final U update;

        Running(U update) {
            this.update = update;
        }

        @Override
        public String toString() {
            return "Running(" + update + ')';
        }
    }

    private static final class Success<U, T, E> extends Computation<U, T, E> {
        private final T data;

        Success(T data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "Success(" + data + ')';
        }
    }

    private static final class Failure<U, T, E> extends Computation<U, T, E> {
        private final E err;

        Failure(E err) {
            this.err = err;
        }

        @Override
        public String toString() {
            return "Failure(" + err + ')';
        }
    }
}
