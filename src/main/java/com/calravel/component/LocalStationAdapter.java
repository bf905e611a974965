/*
 * Station rows for the local list, which show city and state in the details line in place of the
 * tagline.
 */
package com.calravel.component;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calravel.pma.common.rbm.entity.Station;

import java.util.List;

/**
 * Stations near the user: each row names the station's city and state under its name.
 */
public class LocalStationAdapter extends BaseStationAdapter {

    public LocalStationAdapter(Context context, List<?> items) {
        super(context, items);
    }

    @Override
    protected void bindStation(View view, Station station) {
        // The base binding runs first to set the name; the details text it sets is then
        // overwritten below.
        super.bindStation(view, station);
        final StringBuilder place = new StringBuilder();
        if (station.getCity() != null) place.append(station.getCity());
        // City "Austin" and state "TX" give "Austin, TX"; a state alone gives "TX" with no leading
        // comma.
        if (station.getState() != null) place.append(place.length() > 0 ? ", " : "").append(station.getState());
        final TextView details = view.findViewById(com.calravel.R.id.station_details);
        details.setText(place);
        // Both null leaves the text empty and hides the details line.
        details.setVisibility(place.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
