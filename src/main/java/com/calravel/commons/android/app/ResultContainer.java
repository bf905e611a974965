/*
 * Wraps e at construction, so e stays null on success and isFailure tests just that; data may be
 * null in either case.
 */
package com.calravel.commons.android.app;

import androidx.annotation.Nullable;

/**
 * What a {@link RequestTask} produced: its data, or the failure it ran into.
 */
public class ResultContainer<T> {
    @Nullable
    public final T data;
    @Nullable
    public final RequestException e;

    public ResultContainer(@Nullable T data, @Nullable Exception e) {
        this.data = data;
        this.e = e != null ? new RequestException(e) : null;
    }

    public boolean isFailure() {
        return e != null;
    }
}
