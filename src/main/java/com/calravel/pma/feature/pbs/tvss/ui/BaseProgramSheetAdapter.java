/*
 * Lays out one channel's listings as a horizontal strip of views whose widths are proportional to
 * their durations. The constructor derives each program's pixel width from the subclass's
 * half-hour size, plus a leading filler width when the first listing starts off a half-hour mark.
 * getView maps positions to that filler or to program views built by the abstract factories,
 * tagging each program view with its Listing so onClick can open TvProgramActivity. The offset
 * helpers sum those same widths to scroll to the current program or to prime time.
 */
package com.calravel.pma.feature.pbs.tvss.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravel.commons.lang.LangUtils;
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing;
import com.calravel.utils.LogUtils;

import java.util.List;

import org.joda.time.DateTime;

public abstract class BaseProgramSheetAdapter implements View.OnClickListener {
    private static final String TAG = "BaseProgramSheetAdapter";

    private final List<Listing> mPrograms;
    private final ViewGroup mParent;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private final int mCount;
    private final String mChannelId;
    private final String mScheduleCallSign;
    private final int stationId;

    private int[] mViewsLength;

    private int mOffset;
    private int mHalfHourLength;

    public BaseProgramSheetAdapter(ViewGroup parent,
                                   String scheduleCallSign,
                                   String channelId,
                                   List<Listing> programs,
                                   int stationId) {
        mContext = parent.getContext();
        mParent = parent;
        mPrograms = programs;
        mScheduleCallSign = scheduleCallSign;
        mChannelId = channelId;
        this.stationId = stationId;
        mLayoutInflater = LayoutInflater.from(mContext);

        // getHalfHourSize is abstract and called from this constructor, so a subclass
        // implementation must not rely on its own fields, which are not yet assigned at this
        // point.
        mHalfHourLength = getHalfHourSize();
        mViewsLength = computeViewsLength(mHalfHourLength);

        mOffset = calcOffset();
        // One extra position is reserved for the filler view only when the offset is positive.
        mCount = programs.size() + (mOffset > 0 ? 1 : 0);

        LogUtils.v(TAG, String.format("programs.size() = %d; mOffset = %d;  mCount = %d;", programs.size(), mOffset, mCount));
    }

    private int[] computeViewsLength(int halfHourLength) {
        int size = mPrograms.size();
        int[] viewsLength = new int[size];
        for (int i = 0; i < size; i++) {
            // Width scales by minutes / 30 and truncates: with 120 px per half hour, a 45-minute
            // program gets 180 px and a 20-minute one 80 px.
            viewsLength[i] = (int) (halfHourLength * (mPrograms.get(i).getMinutes() / 30f));
        }
        return viewsLength;
    }

    private int calcOffset() {
        // Reads the first listing unconditionally, so the constructor needs a non-empty programs
        // list.
        Listing listing = mPrograms.get(0);
        // Start minute 75 gives 75 % 30 = 15, so with 120 px per half hour the filler is 15 / 30 *
        // 120 = 60 px.
        int startTimeMinutes = listing.getStartTimeMinutes() % 30;
        float v = startTimeMinutes / 30f;
        return (int) (mHalfHourLength * v);
    }

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    public int getCount() {
        return mCount;
    }

    public View getView(int position) {
        // With a filler present, position 0 becomes -1 for the filler and every later position
        // shifts down by one to index mPrograms and mViewsLength.
        if (mOffset > 0) {
            position--;
        }

        View view;
        if (position == -1) {
            view = getEmptyView(mOffset);
        } else {
            Listing program = mPrograms.get(position);
            // Programs of 15 minutes or less get the compact layout; both branches receive the
            // same precomputed width.
            if (program.getMinutes() > 15) {
                view = getFullView(program, mViewsLength[position], position);
            } else {
                view = getMinimizedView(program, mViewsLength[position], position);
            }
            // Only program views get the listener and tag here, which is what lets onClick cast
            // the tag to a Listing.
            view.setOnClickListener(this);
            view.setTag(program);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        Listing program = (Listing) v.getTag();
        LangUtils.assertion(program != null, "Program view should hold link to listing in tag");

        TvProgramActivity.start(v.getContext(), program, mScheduleCallSign, stationId);
    }

    protected Context getContext() {
        return mContext;
    }

    protected ViewGroup getParent() {
        return mParent;
    }

    protected abstract View getEmptyView(int width);

    protected abstract View getFullView(Listing listing, int width, int position);

    protected abstract View getMinimizedView(Listing listing, int width, int position);

    protected abstract int getHalfHourSize();

    public int getCurrentProgramOffset() {
        // When no listing matches the current time the index falls back to 0, giving an offset of
        // 0.
        int activeProgramIndex = getCurrentProgramIndex();
        int result = 0;
        // Sums the widths of the programs before the current one; the filler width mOffset is not
        // included.
        for (int i = 0; i < activeProgramIndex; i++)
            result += mViewsLength[i];
        return result;
    }

    public int getCurrentProgramIndex() {
        DateTime now = DateTime.now();
        for (int i = 0; i < mPrograms.size(); i++)
            if (mPrograms.get(i).checkTime(now)) {
                return i;
            }

        return 0;
    }

    public int getPrimetimeOffset() {
        // Integer division drops the part of the first half hour already passed: start minute 75
        // gives index 2, so prime time is 36 half-hour widths in; a first listing after slot 38
        // yields a negative offset.
        int index = mPrograms.get(0).getStartTimeMinutes() / 30;
        // 38 half-hour slots from midnight is 19:00
        int v = 38 - index;
        return v * mHalfHourLength;
    }
}
