/*
 * Receives a request's outcome: the result on success, the wrapped exception on failure.
 */
package com.calravel.commons.android.app;

public interface RequestListener<T> {

    void onRequestSuccess(T result);

    void onRequestFailure(RequestException requestException);
}
