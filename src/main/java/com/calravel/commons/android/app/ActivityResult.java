/*
 * Pairs an activity's result code with its optional returned intent, both fixed at construction.
 */
package com.calravel.commons.android.app;

import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Result code and data an activity returned.
 */
public class ActivityResult {
    public final int code;
    @Nullable
    public final Intent data;

    public ActivityResult(int code, @Nullable Intent data) {
        this.code = code;
        this.data = data;
    }
}
