/*
 * Draws the list normally, then paints a copy of the current section's header row over the top
 * padding edge, built with the adapter's own getView. The copy is cached in mPinnedView, with its
 * position in mPinnedPosition, and is rebound only when the section changes. setAdapter clears
 * both, because those positions belong to the old adapter and the old view must not be handed to
 * the new adapter for reuse.
 */
package com.prisaren.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header row of the section scrolled under the top edge drawn there, until
 * the next header pushes it up. The adapter names the header rows by their view type.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private android.view.View mPinnedView;
    private int mPinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter sections = (PinnedSectionListAdapter) adapter;
        int first = getFirstVisiblePosition();
        // Walks back from the first visible row, clamped to the last index, to the nearest row
        // whose view type the adapter marks as pinned; that row heads the section now at the top.
        int section = Math.min(first, adapter.getCount() - 1);
        while (section >= 0 && !sections.isItemViewTypePinned(adapter.getItemViewType(section))) {
            section--;
        }
        // Nothing to pin above the first section, nor while its own row is fully in view.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        if (section != mPinnedPosition) {
            mPinnedView = adapter.getView(section, mPinnedView, this);
            // The copy is never attached to the list, so it is measured here at the list's inner
            // width exactly with any height it wants, then laid out at the origin.
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
            mPinnedPosition = section;
        }
        int offset = 0;
        for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
            if (sections.isItemViewTypePinned(adapter.getItemViewType(first + i))) {
                // The next header in view pushes the copy up. With a 40px copy, no top padding and
                // the next header's top at 25, offset is -15, so the copy's bottom meets that
                // header; with the header at 60, offset stays 0.
                offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - mPinnedView.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mPinnedView.draw(canvas);
        canvas.restore();
    }
}
