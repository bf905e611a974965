/*
 * Searches a throwable and its chain of causes for the first one of a wanted type.
 */
package com.calravel.commons.lang;

public final class Exceptions {
    private Exceptions() {
    }

    /**
     * @return the first throwable of the given type in the cause chain, starting with t itself;
     * null when there is none
     */
    public static <T extends Throwable> T findCause(Throwable t, Class<T> type) {
        // The walk stops when getCause returns null, or when a throwable names itself as its
        // cause, so that self-reference does not loop.
        for (Throwable cause = t; cause != null; cause = cause.getCause() == cause ? null : cause.getCause()) {
            if (type.isInstance(cause)) {
                return type.cast(cause);
            }
        }
        return null;
    }
}
