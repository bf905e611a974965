/*
 * A ViewPager whose touch handling swallows any exception thrown by the standard pager code
 * instead of letting it propagate.
 */
package com.prisaren.Views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SafeViewPager extends ViewPager {
    public SafeViewPager(Context context) {
        super(context);
    }

    public SafeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stays false when the superclass throws, so the caller sees the touch as not consumed.
        boolean result = false;
        try {
            result = super.onTouchEvent(event);
        } catch (Exception e) {
            // Exceptions from the pager's touch handling are ignored; the event counts as unhandled.
        }

        return result;
    }
}
