/*
 * The pixel conversions use the system display metrics and need no Context; the keyboard helpers
 * go through the view's InputMethodManager.
 */
package com.calravel.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class UiUtils {

    private UiUtils() {
    }

    /**
     * Density-independent pixels to pixels, with the system display density.
     */
    public static int dp2px(int dp) {
        // At density 2.625, 16 dp gives 42 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Pixels to density-independent pixels, with the system display density.
     */
    public static int px2dp(int px) {
        // The int is divided by a float density, so 42 px at 2.625 gives back 16.
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static float getDisplayWidthPx(Context context) {
        // Returned as a float, though widthPixels is an int.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can give null, and then nothing happens.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view) {
        // Focus is requested first so that the keyboard attaches to this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
