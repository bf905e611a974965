/*
 * Holds either a computation's value or the exception it threw, with a null exception marking
 * success. Of and run catch any Exception from the code they run; an Error is not caught and
 * propagates. Get returns the value or rethrows the stored exception unchanged.
 */
package com.calravel.commons.func.trycatch;

import com.calravel.commons.lang.LangUtils;

import java.util.concurrent.Callable;

/**
 * The outcome of a computation: its value, or the exception it threw.
 */
public final class Try<T> {
    private final T value;
    private final Throwable exception;

    /**
     * Private, so instances come only from the factories; the exception field alone decides the
     * state.
     */
    private Try(T value, Throwable exception) {
        this.value = value;
        this.exception = exception;
    }

    public static <T> Try<T> success(T value) {
        return new Try<>(value, null);
    }

    public static <T> Try<T> failure(Throwable exception) {
        return new Try<>(null, exception);
    }

    public static <T> Try<T> of(Callable<? extends T> computation) {
        try {
            return success(computation.call());
        } catch (Exception e) {
            return failure(e);
        }
    }

    public static Try<Void> run(Action action) {
        try {
            action.run();
            // A successful action has no value, so the Try holds null and isSuccess is still true.
            return success(null);
        } catch (Exception e) {
            return failure(e);
        }
    }

    public boolean isSuccess() {
        return exception == null;
    }

    public boolean isFailure() {
        return exception != null;
    }

    /**
     * Returns the value; a failure rethrows its exception as it is, checked or not.
     */
    public T get() {
        if (exception != null) {
            // The return only satisfies the compiler's need for a T; throwUnchecked is expected to
            // throw the exception instead of returning.
            return LangUtils.throwUnchecked(exception);
        }
        return value;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, which run then captures.
     */
    public interface Action {
        void run() throws Exception;
    }
}
