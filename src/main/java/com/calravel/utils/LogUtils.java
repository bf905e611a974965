/*
 * Thin pass-throughs to android.util.Log at the verbose, debug, info and error levels.
 */
package com.calravel.utils;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
