/*
 * Makes an interface implementation callable asynchronously through a Guava proxy of the
 * interface. Each call made on the proxy starts a new RequestTask for that one call. Every such
 * call reports to the single listener passed to request. Results therefore arrive only through
 * that listener, never as return values.
 */
package com.calravel.commons.android.app;

import com.google.common.reflect.Reflection;

import java.lang.reflect.InvocationTargetException;

/**
 * Runs the methods of an interface in the background: each call on the object that
 * {@link #request(RequestListener)} returns executes the same call on the target in a
 * {@link RequestTask}, and the listener gets its result (or its exception) on the main thread.
 * The call itself returns at once, with null (or the primitive's zero).
 */
public class AsyncTaskWrapper<I> {

    private final Class<I> type;
    private final I target;

    public AsyncTaskWrapper(Class<I> type, I target) {
        this.type = type;
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    public I request(final RequestListener<?> listener) {
        // Guava's newProxy accepts only interface types, so type must be an interface; each proxy
        // keeps the listener it was made with.
        return Reflection.newProxy(type, (proxy, method, args) -> {
            new RequestTask<Object>() {
                @Override
                protected Object loadDataFromNetwork() throws Exception {
                    try {
                        // The listener's type argument is not checked against the method's return
                        // type, so a mismatch surfaces only when the listener uses the result.
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        final Throwable cause = e.getCause();
                        // Unwraps the target's own exception so the failure carries it rather than
                        // the reflection wrapper; a thrown Error stays wrapped.
                        throw cause instanceof Exception ? (Exception) cause : e;
                    }
                }
            }.execute((RequestListener<Object>) listener);
            // A proxy must not return null for a primitive return type, or the caller gets a
            // NullPointerException; zeroOf therefore gives, e.g., 0 for an int method.
            return zeroOf(method.getReturnType());
        });
    }

    private static Object zeroOf(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) return null;
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        return 0;
    }
}
