package com.calravel.exception;

import android.content.Context;
import android.util.Log;

import com.calravel.R;
import com.calravel.utils.DialogUtils;

import java.io.IOException;

/**
 * Tells the user that an operation failed: network failures get the connection message, other
 * errors their own message (or a general one when they have none).
 */
public final class ExceptionHandler {
    private static final String TAG = "ExceptionHandler";

    private ExceptionHandler() {
    }

    public static void handle(Context context, Throwable error) {
        Log.w(TAG, "Operation failed", error);
        if (error instanceof IOException) {
            DialogUtils.showErrorDialog(context, R.string.mainview_error_network);
        } else if (error.getMessage() != null && !error.getMessage().isEmpty()) {
            DialogUtils.showErrorDialog(context, error.getMessage());
        } else {
            DialogUtils.showErrorDialog(context, R.string.mainview_error_general);
        }
    }
}
