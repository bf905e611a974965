/*
 * Produces the time ruler for a channel's listings, with one cell per 30-minute slot from the
 * half-hour mark at or before the first listing up to the end of the last one. The constructor
 * fixes the count and start time, and getView turns a position into that slot's DateTime for the
 * subclass to render.
 */
package com.calravel.pma.feature.pbs.tvss.ui;

import android.view.View;
import android.view.ViewGroup;

import com.calravel.pma.feature.pbs.tvss.data.dto.Listing;

import java.util.List;

import org.joda.time.DateTime;

public abstract class BaseTimeSheetAdapter extends BaseAdapter {
    private static final int INTERVAL_MIN = 30;

    private final int mCount;
    private final DateTime mStartTime;

    protected BaseTimeSheetAdapter(ViewGroup viewGroup, List<Listing> listings) {
        super(viewGroup);
        Listing firstListing = listings.get(0);
        Listing lastListing = listings.get(listings.size() - 1);

        // Aligns down to the half hour: a first listing at minute 45 of its hour has offset 15, so
        // the ruler starts at minute 30.
        int offset = firstListing.getDateTime().getMinuteOfHour() % INTERVAL_MIN;
        int startTime = firstListing.getStartTimeMinutes() - offset;

        // Integer division drops a trailing partial slot: with startTime 630 and the last listing
        // ending at minute 720, (720 - 630) / 30 gives 3 cells.
        mCount = (lastListing.getStartTimeMinutes() + lastListing.getMinutes() - startTime) / INTERVAL_MIN;
        mStartTime = firstListing.getDateTime().minusMinutes(offset);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public View getView(int position) {
        // Position 2 maps to mStartTime plus 60 minutes.
        return getView(mStartTime.plusMinutes(position * INTERVAL_MIN));
    }

    protected abstract View getView(DateTime dateTime);
}
