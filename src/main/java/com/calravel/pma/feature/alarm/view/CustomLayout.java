/*
 * Passes the context, the attributes and the default style attribute straight to LinearLayout and
 * adds no behavior of its own.
 */
package com.calravel.pma.feature.alarm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row layout that subclasses fill with their own inflated content.
 */
public class CustomLayout extends LinearLayout {

    public CustomLayout(final Context ctx, final AttributeSet att, final int s) {
        super(ctx, att, s);
    }
}
