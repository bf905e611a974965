/*
 * Builds the row views of the program grid sheet for one station schedule. The base adapter asks
 * for an empty filler, a full row or a minimized row at a given pixel height. Each row is
 * inflated, sized to that height and given a background color that alternates by position. Full
 * rows also show a description and a reminder control for the listing.
 */
package com.calravel.pma.feature.pbs.tvss.ui.grid;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravel.R;
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing;
import com.calravel.pma.feature.pbs.tvss.ui.BaseProgramSheetAdapter;
import com.calravel.pma.feature.pbs.tvss.ui.alarm.ScheduleAlarmView;

import java.util.List;

class ProgramSheetAdapter extends BaseProgramSheetAdapter {
    /**
     * Background colors for rows at even and odd positions, read once from resources.
     */
    private final int mEvenBackgroundColor;
    private final int mOddBackgroundColor;

    public ProgramSheetAdapter(ViewGroup parent, String scheduleCallSign, String channelId, List<Listing> programs, int stationId) {
        super(parent, scheduleCallSign, channelId, programs, stationId);
        final Resources resources = parent.getResources();
        mEvenBackgroundColor = resources.getColor(R.color.pbs_grid_even_list_item);
        mOddBackgroundColor = resources.getColor(R.color.pbs_grid_odd_list_item);
    }

    @Override
    protected int getHalfHourSize() {
        final Resources resources = getContext().getResources();

        // The half-hour size counts the margin on both sides. Example: a height of 60 px and a
        // margin of 2 px give 60 + 2 × 2 = 64 px.
        return resources.getDimensionPixelSize(R.dimen.pbs_grid_time_sheet_half_hour_height)
                + 2 * resources.getDimensionPixelSize(R.dimen.pbs_grid_time_sheet_half_hour_margin);
    }

    @Override
    protected View getEmptyView(int height) {
        final View emptyView = getLayoutInflater().inflate(R.layout.pbs_program_sheet_item_empty, getParent(), false);
        final ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        lp.height = height;
        emptyView.setLayoutParams(lp);
        return emptyView;
    }

    @Override
    protected View getFullView(Listing item, int height, int position) {
        final View view = getLayoutInflater().inflate(R.layout.pbs_grid_program_sheet_item, getParent(), false);
        ((TextView) view.findViewById(R.id.item_title)).setText(item.getTitle());

        final TextView descriptionView = view.findViewById(R.id.item_description);
        // The episode description is preferred; an empty one falls back to the program's general
        // description.
        final String description = TextUtils.isEmpty(item.getEpisode_description()) ? item.getDescription() : item.getEpisode_description();

        descriptionView.setText(description);
        ((ScheduleAlarmView) view.findViewById(R.id.item_alarm)).setListing(item);

        final int color = position % 2 == 0 ? mEvenBackgroundColor : mOddBackgroundColor;
        view.setBackgroundColor(color);

        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    protected View getMinimizedView(Listing item, int height, int position) {
        final View view = getLayoutInflater().inflate(R.layout.pbs_grid_program_sheet_item_minimized, getParent(), false);

        ((TextView) view.findViewById(R.id.item_title)).setText(item.getTitle());
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);

        // Uses the same alternation as full rows, so colors stay in step along the sheet.
        view.setBackgroundColor(position % 2 == 0 ? mEvenBackgroundColor : mOddBackgroundColor);
        return view;
    }
}
