/*
 * Builds lookup structures over a set of stations in which a station's channel-order list holds
 * the ids of its child stations. Each constructor copies the input once, then derives the
 * first-level list, an id-to-station map and an id-to-children map. The children map is built from
 * the id map, so the id map must exist first. Readers then get positions, id lookups, parents and
 * a flattened parent-then-children order; nothing is changed after construction.
 */
package com.calravel.model.entity;

import android.util.SparseArray;

import com.calravel.pma.common.rbm.entity.Station;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Максимально простой класс, который позволяет оперировать набором радиостанций и легко получать родительских детей.
 */
public class StationGroup {
    /**
     * Input order is kept; get and getIndexById work on positions in this list.
     */
    private final List<Station> mStations;
    private final List<Station> mFirstLevelStations;
    /**
     * With duplicate ids the later station overwrites the earlier one, so only one of them is
     * reachable by id.
     */
    private final SparseArray<Station> mIdStationMap;
    /**
     * Keyed by parent id; every station that survived in the id map has an entry, empty when it
     * has no children.
     */
    private final SparseArray<List<Station>> mIdStationChildMap;

    public StationGroup(Collection<Station> stations) {
        mStations = new ArrayList<>(stations);
        mFirstLevelStations = findFirstLevelStations(mStations);
        mIdStationMap = buildIdStationMap(mStations);
        // Runs last because child ids are resolved through the id map built on the previous line.
        mIdStationChildMap = buildIdStationChildMap(mIdStationMap);
    }

    /** @param groupingIds идентификаторы станций, среди которых ищутся станции первого уровня; остальные станции
     * добавляются в конец списка первого уровня. */
    public StationGroup(Collection<Station> stations, List<Integer> groupingIds) {
        mStations = new ArrayList<>(stations);
        // Stations whose ids are not in groupingIds are not grouped and end up at the tail of the
        // first-level list.
        mFirstLevelStations = findFirstLevelStations(mStations, groupingIds);
        mIdStationMap = buildIdStationMap(mStations);
        mIdStationChildMap = buildIdStationChildMap(mIdStationMap);
    }

    // PUBLIC

    public List<Station> getStations() {
        return java.util.Collections.unmodifiableList(mStations);
    }

    public int getTotalCount() {
        return mStations.size();
    }

    public Station get(int position) {
        return mStations.get(position);
    }

    public Station getById(int id) {
        // Returns null for an id not in the group.
        return mIdStationMap.get(id);
    }

    public List<Station> getFirstLevelStations() {
        return java.util.Collections.unmodifiableList(mFirstLevelStations);
    }

    public List<Station> getChildStationsFor(Station parent) {
        // Stations outside this group get the empty default instead of null.
        return mIdStationChildMap.get(parent.getId(), java.util.Collections.EMPTY_LIST);
    }

    public int getIndexById(int id) {
        // Gives -1 for an unknown id: getById returns null, and no element can be null because
        // construction calls methods on every station.
        return mStations.indexOf(getById(id));
    }

    public List<Station> getStationsOrdered() {
        // The set keeps insertion order and drops repeats, so a child listed under two parents
        // appears once, after its first parent. Example: A with children B and C, then D with
        // child C gives A, B, C, D. Stations not reachable from the first level are left out.
        final LinkedHashSet<Station> set = new LinkedHashSet<>(mStations.size());
        for (Station firstLevelStation : mFirstLevelStations) {
            set.add(firstLevelStation);
            final List<Station> children = getChildStationsFor(firstLevelStation);
            set.addAll(children);
        }
        return new ArrayList<>(set);
    }

    // PRIVATE

    /** Возвращает станции, у которых список под-станций не пуст; если таких нет - станции с пустым списком. */
    private static List<Station> findFirstLevelStations(Collection<Station> stations)
    {
        final List<Station> top = new ArrayList<>(stations.size());
        final List<Station> nested = new ArrayList<>(stations.size());

        for (Station station : stations) {
            if (station.getStationChannelOrder().isEmpty())
                top.add(station);
            else
                nested.add(station);
        }

        // Example: A with no children and B with children [1, 2] gives [B]; if every station has
        // an empty list, all of them are returned.
        return nested.isEmpty() ? top : nested;
    }

    private static List<Station> findFirstLevelStations(Collection<Station> stations, Collection<Integer> groupingIds)
    {
        final int sz = stations.size();
        List<Station> top = new ArrayList<>(sz);
        final List<Station> nested = new ArrayList<>(sz);
        final List<Station> floating = new ArrayList<>(sz);
        // A set gives constant-time membership checks; repeated ids in groupingIds make no
        // difference.
        final Set<Integer> groupingIdsSet = new HashSet<>(groupingIds);

        // Рассортировывает ВСЕ станции на 3 типа: без под-станций, с под-станциями и отсутствующие в groupingIds
        for (Station station : stations) {
            if (groupingIdsSet.contains(station.getId())) {
                if (station.getStationChannelOrder().isEmpty())
                    top.add(station);
                else
                    nested.add(station);
            }
            else
                floating.add(station);
        }

        // Example: groupingIds {1, 2}, station 1 childless, station 2 with children, station 3 not
        // listed gives [2, 3]; if station 2 had no children the result would be [1, 3].
        if (!nested.isEmpty()) {
            top = nested;
        }
        // Ungrouped stations are appended after whichever list was chosen, in input order.
        top.addAll(floating);

        return top;
    }

    private static SparseArray<Station> buildIdStationMap(Collection<Station> stations) {
        final SparseArray<Station> result = new SparseArray<>(stations.size());
        for (Station station : stations) {
            result.put(station.getId(), station);
        }
        return result;
    }

    private static SparseArray<List<Station>> buildIdStationChildMap(SparseArray<Station> stationById) {
        final int sz = stationById.size();
        final SparseArray<List<Station>> result = new SparseArray<>(sz);
        // Walks the id map rather than the station list, so a station overwritten by a duplicate
        // id gets no entry.
        for (int i = 0; i < sz; i++) {
            final Station station = stationById.valueAt(i);
            result.put(station.getId(), findChildren(stationById, station));
        }
        return result;
    }

    private static List<Station> findChildren(SparseArray<Station> idStationMap, Station parent) {
        // Get child station ids
        final List<Integer> childIds = parent.getStationChannelOrder();
        if (childIds.isEmpty())
            return java.util.Collections.emptyList();

        // Find those stations based on their ids
        final List<Station> result = new ArrayList<>(childIds.size());
        for (Integer id : childIds)
        {
            // Children follow the parent's channel-order sequence; an id listed twice yields the
            // child twice.
            final Station childStation = idStationMap.get(id);
            // Skip ids that have no matching station
            if (childStation != null)
                result.add(childStation);
        }
        return result;
    }

    /**
     * Linear scan of first-level stations: returns the station itself if it is first-level,
     * otherwise the first one whose raw channel-order ids contain the id, even if that id has no
     * station here; null when none match.
     */
    public Station searchParent(Station websiteStation) {
        final int id = websiteStation.getId();
        for (Station station : mFirstLevelStations) {
            boolean isFound = station.getId() == id;
            if ( (isFound) || (station.getStationChannelOrder().contains(id)) ) {
                return station;
            }
        }
        return null;
    }

    /**
     * childIndex is a position in the full list, and get throws when it is out of range. When no
     * parent is found, indexOf(null) yields -1.
     */
    public int getParentIndexByChildIndex(int childIndex) {
        final Station child = get(childIndex);
        final Station parent = searchParent(child);
        return getFirstLevelStations().indexOf(parent);
    }
}
