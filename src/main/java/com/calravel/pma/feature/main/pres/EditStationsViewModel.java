/*
 * Holds an editable copy of the model's station list and mirrors each add, move and delete to
 * StationService. Each change updates the copy first, then the service, then sets the static
 * LiveFragment.updateStationsTable flag. isEditable rejects ids listed as group stations in
 * settings.
 */
package com.calravel.pma.feature.main.pres;

import androidx.lifecycle.ViewModel;

import com.annimon.stream.Stream;
import com.calravel.App;
import com.calravel.configuration.SettingsProvider;
import com.calravel.pma.StationService;
import com.calravel.pma.common.rbm.entity.Station;
import com.calravel.pma.feature.main.view.live.LiveFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EditStationsViewModel extends ViewModel {
    private final ArrayList<Station> stations = new ArrayList<>(
        App.ctx().model().getStations()
    );
    private final StationService stationService = App
        .ctx()
        .stationService();
    private final List<Integer> fixedIds = SettingsProvider.getInstance()
                                                          .getGroupStationIds();

    public ArrayList<Station> getStations() {
        return stations;
    }

    public void addStation(Station station) {
        // Duplicates by equals are ignored: a duplicate causes no service call and no flag change.
        if (!stations.contains(station)) {
            stations.add(station);
            stationService.addUserStation(station);
            LiveFragment.updateStationsTable = true;
        }
    }

    public void moveStation(int positionFrom, int positionTo) {
        // Indices refer to the list after removal. For example, moving 0 to 2 in [A, B, C] gives
        // [B, C] and then [B, C, A].
        Station station = stations.get(positionFrom);
        stations.remove(positionFrom);
        stations.add(positionTo, station);
        stationService.moveStation(positionFrom, positionTo);
        LiveFragment.updateStationsTable = true;
    }

    public void deleteStations(Set<Integer> selectedPositions) {
        // Positions are turned into stations before anything is removed, because removing items
        // one by one by index would shift the positions of the rest.
        List<Station> stationsToDelete = Stream.of(selectedPositions)
                                               .map(stations::get)
                                               .toList();

        stations.removeAll(stationsToDelete);

        List<Integer> stationServiceIds = Stream.of(stationsToDelete)
                                             .map(Station::getId)
                                             .toList();

        stationService.deleteStations(stationServiceIds);
        LiveFragment.updateStationsTable = true;
    }

    public boolean isEditable(long id) {
        // The long id is narrowed to int, so only its low 32 bits are compared.
        return !fixedIds.contains((int) id);
    }
}
