/*
 * Derives a pressed look from the view's existing background.
 */
package com.calravel.utils;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public final class DrawableUtils {

    private DrawableUtils() {
    }

    /**
     * Gives the view's background a pressed state: the same drawable with the filter applied.
     */
    public static void addPressedState(View view, ColorFilter pressedFilter) {
        Drawable background = view.getBackground();
        if (background == null || background.getConstantState() == null) return;
        // mutate() gives the copy its own state, so the filter does not tint the normal background
        // that shares the constant state.
        Drawable pressed = background.getConstantState().newDrawable().mutate();
        pressed.setColorFilter(pressedFilter);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty state set matches everything, so it must come after the pressed entry, which
        // is tried first.
        states.addState(new int[]{}, background);
        view.setBackground(states);
    }
}
