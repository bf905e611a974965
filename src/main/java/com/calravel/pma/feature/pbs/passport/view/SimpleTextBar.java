/*
 * Turns each child view of the row into a tab: a click marks that child selected and every other
 * child unselected, then passes the child's index to the listener.
 */
package com.calravel.pma.feature.pbs.passport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of text items (its child views); a tap on an item selects it and reports its position.
 */
public class SimpleTextBar extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private OnItemClickListener mListener;

    public SimpleTextBar(Context context) {
        super(context);
    }

    public SimpleTextBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present when inflation finishes get click handlers, each bound to its
        // index at that moment.
        for (int i = 0; i < getChildCount(); i++) {
            final int pos = i;
            getChildAt(i).setOnClickListener(v -> onItemClick(pos));
        }
    }

    private void onItemClick(int pos) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // E.g. pos 2 of four children selects only the third child and clears the rest.
            child.setSelected(i == pos);
        }
        if (mListener != null) {
            mListener.onItemClick(pos);
        }
    }
}
