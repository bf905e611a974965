/*
 * A ListView adapter over a mixed list in which Station objects become station rows and any other
 * item becomes a header row. The item's class picks the view type, layout and clickability.
 * Station rows are filled by bindStation, which subclasses override to change what the details
 * line shows.
 */
package com.calravel.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calravel.R;
import com.calravel.pma.common.rbm.entity.Station;

import java.util.List;

/**
 * A list of stations with section headers: each item is a {@link Station} or a header string.
 */
public class BaseStationAdapter extends BaseAdapter {
    /**
     * These values must stay within 0 to getViewTypeCount() - 1, as BaseAdapter requires.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_STATION = 1;

    protected final LayoutInflater inflater;
    /**
     * The caller's list is kept as given, not copied; changing it needs notifyDataSetChanged.
     */
    private final List<?> items;

    public BaseStationAdapter(Context context, List<?> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView hand back only a convertView of the same kind, so the casts below
        // hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof Station ? TYPE_STATION : TYPE_HEADER;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are disabled, so they cannot be clicked or selected.
        return getItemViewType(position) == TYPE_STATION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Object item = getItem(position);
        if (item instanceof Station) {
            // A recycled view is reused as is; bindStation must reset every field it sets.
            final View view = convertView != null ? convertView : inflater.inflate(R.layout.item_station, parent, false);
            bindStation(view, (Station) item);
            return view;
        }
        // The header layout's root must itself be a TextView, because it is cast directly.
        final TextView header = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.item_station_header, parent, false));
        // String.valueOf means a null header item shows the text "null".
        header.setText(String.valueOf(item));
        return header;
    }

    /**
     * Protected hook for subclasses, called for every station row, new or recycled.
     */
    protected void bindStation(View view, Station station) {
        ((TextView) view.findViewById(R.id.station_name)).setText(station.getName());
        final TextView details = view.findViewById(R.id.station_details);
        details.setText(station.getTagline());
        // An empty tagline hides the details line, so the row shows only the name.
        details.setVisibility(station.getTagline().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
