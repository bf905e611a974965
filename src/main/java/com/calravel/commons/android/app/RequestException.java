/*
 * Wraps any throwable as one checked type for listeners; getCause gives the original.
 */
package com.calravel.commons.android.app;

/**
 * Failure of a {@link RequestTask}; the cause is what the task threw.
 */
public class RequestException extends Exception {

    public RequestException(Throwable cause) {
        super(cause);
    }
}
