/*
 * Overrides touch interception. When a drawer view has been registered and is currently locked
 * open, the layout never intercepts, so events reach the child views directly; in every other case
 * DrawerLayout's own handling applies.
 */
package com.prisaren.Views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * DrawerLayout whose drawer can be locked open beside the content (landscape): while the drawer
 * view is locked open, touches go to the content instead of closing the drawer.
 */
public class LockableDrawerLayout extends DrawerLayout {
    /**
     * Null until setDrawerView is called; until then the layout behaves as a plain DrawerLayout.
     */
    private View mDrawerView;

    public LockableDrawerLayout(Context context) {
        super(context);
    }

    public LockableDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerView(View drawerView) {
        mDrawerView = drawerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDrawerView != null && getDrawerLockMode(mDrawerView) == LOCK_MODE_LOCKED_OPEN) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
