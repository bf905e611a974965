/*
 * Supplies tab titles and icons for a list of stations and tracks which tab is selected. The list
 * is copied at construction, so the two factories take a snapshot of the model's stations at the
 * moment they run. Lookups by id or by station scan that copy.
 */
package com.calravel.pma.feature.main.view;

import androidx.annotation.Nullable;

import com.calravel.App;
import com.calravel.pma.common.rbm.entity.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs for a list of stations, with the index of the selected one (-1 for none).
 */
public class StreamPickerAdapter implements TabPageAdapter {

    private final List<Station> stations;
    private final boolean showIcons;
    /**
     * Starts at -1, and setSelectedIndex stores any value without a check.
     */
    private int selectedIndex = -1;

    public StreamPickerAdapter(List<Station> stations, boolean showIcons) {
        this.stations = new ArrayList<>(stations);
        this.showIcons = showIcons;
    }

    /**
     * The model's stations that have news feeds.
     */
    public static StreamPickerAdapter getNewsInstance() {
        List<Station> result = new ArrayList<>();
        for (Station station : App.ctx().model().getStations()) {
            if (!station.getNewsFeeds().isEmpty()) result.add(station);
        }
        return new StreamPickerAdapter(result, true);
    }

    /**
     * The model's stations that have an on-demand source.
     */
    public static StreamPickerAdapter getOnDemandInstance() {
        List<Station> result = new ArrayList<>();
        for (Station station : App.ctx().model().getStations()) {
            // The comparison ignores case, so NONE also drops a station; a null source is kept
            // because equalsIgnoreCase(null) is false.
            if (!"None".equalsIgnoreCase(station.getOnDemandSource())) result.add(station);
        }
        return new StreamPickerAdapter(result, true);
    }

    public Station get(int position) {
        return stations.get(position);
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return stations.get(position).getName();
    }

    @Nullable
    @Override
    public String getActiveIcon(int position) {
        // With icons off, both icon methods return null whatever the station holds.
        return showIcons ? stations.get(position).getChannelActiveLogo() : null;
    }

    @Nullable
    @Override
    public String getInactiveIcon(int position) {
        return showIcons ? stations.get(position).getChannelInactiveLogo() : null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * @return the index of the station with this id, or -1
     */
    public int getStationIndexById(int id) {
        for (int i = 0; i < stations.size(); i++) {
            // The first match wins, so with duplicate ids the lower index is returned.
            if (stations.get(i).getId() == id) return i;
        }
        return -1;
    }

    /**
     * @return the index of this station, or -1
     */
    public int getStationInfoIndex(Station station) {
        // Matches by id alone, so another Station object with the same id finds the same index.
        return getStationIndexById(station.getId());
    }
}
