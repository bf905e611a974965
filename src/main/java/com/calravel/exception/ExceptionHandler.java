/*
 * Logs a failed operation, then shows an error dialog whose text depends on whether an I/O failure
 * caused it.
 */
package com.calravel.exception;

import android.app.Activity;
import android.util.Log;

import com.calravel.R;
import com.calravel.utils.DialogUtils;

import java.io.IOException;

/**
 * Tells the user that an operation failed: a connection problem (an I/O error anywhere in the
 * cause chain) or another error.
 */
public final class ExceptionHandler {
    private static final String TAG = "ExceptionHandler";

    private ExceptionHandler() {
    }

    public static void handle(Activity activity, Throwable error) {
        Log.w(TAG, "Operation failed", error);
        DialogUtils.showErrorDialog(activity, isConnectionProblem(error)
                ? R.string.no_network_description
                : R.string.initial_activity_error_occurred);
    }

    private static boolean isConnectionProblem(Throwable error) {
        // Walks the cause chain, so a RuntimeException wrapping a SocketTimeoutException counts as
        // a connection problem. A null error skips the loop and gets the generic text.
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof IOException) {
                return true;
            }
        }
        return false;
    }
}
