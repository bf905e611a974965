/*
 * Makes the time labels of the grid's time column; the base adapter chooses which date-times get a
 * label.
 */
package com.calravel.pma.feature.pbs.tvss.ui.grid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravel.R;
import com.calravel.pma.feature.pbs.tvss.data.dto.Listing;
import com.calravel.pma.feature.pbs.tvss.ui.BaseTimeSheetAdapter;

import java.util.List;

import org.joda.time.DateTime;

class TimeSheetAdapter extends BaseTimeSheetAdapter {

    TimeSheetAdapter(ViewGroup parent, List<Listing> dataSet) {
        super(parent, dataSet);
    }

    @Override
    protected View getView(DateTime dateTime) {
        final View itemView = getLayoutInflater().inflate(R.layout.pbs_grid_time_sheet_item, getParent(), false);
        ((TextView) itemView.findViewById(R.id.time)).setText(dateTime.toString("hh:mm\na"));
        return itemView;
    }

}
