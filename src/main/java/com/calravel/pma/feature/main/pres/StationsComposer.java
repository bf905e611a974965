/*
 * Groups stations by state, flattens them into a list of state headers each followed by its
 * stations, and maps letters to positions in that list. createStatesMap builds the sorted
 * grouping. aggregate and createAlphabetIndexer both walk the same map's keys in sorted order, so
 * the indexer's positions match indices in the aggregated list only when both are given the same
 * map. Stations without a state are grouped under the empty string, which sorts before any other
 * key.
 */
package com.calravel.pma.feature.main.pres;

import com.google.common.base.Strings;
import com.calravel.pma.common.rbm.entity.Station;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class StationsComposer {

    public Map<String, Set<Station>> createStatesMap(final List<Station> stations) {
        // TreeMap keeps the states in natural string order, and both other methods depend on that
        // order to agree on positions.
        final Map<String, Set<Station>> map = new TreeMap<>();
        for (final Station station : stations) {
            // A null state becomes the empty-string key, because a naturally ordered TreeMap
            // rejects null keys.
            String state = Strings.nullToEmpty(station.getState());
            Set<Station> _stations = map.get(state);
            if (_stations == null) {
                // Stations within a state are ordered by this comparator, and a station it judges
                // equal to one already in the set is not added.
                _stations = new TreeSet<>(new Station.ByDisplayNameComparator());
                map.put(state, _stations);
            }
            _stations.add(station);
        }

        return map;
    }

    public Map<Character, Integer> createAlphabetIndexer(Map<String, Set<Station>> statesMap, char[] alphabet) {
        final Map<Character, Integer> indexer = new TreeMap<>();
        Set<String> states = statesMap.keySet();

        // pre-calculate the list position of each state header
        Map<String, Integer> statePositions = new TreeMap<>();
        // Header positions are assigned as headers and stations are counted, so each state takes
        // one slot plus one per station. For example, "" with 2 stations and "CA" with 3 gives ""
        // at 0 and "CA" at 3.
        Integer position = 0;
        for (String state : states) {
            statePositions.put(state, position);
            position += 1/*plus state*/;
            position += statesMap.get(state).size();
        }

        // letters without a matching state keep the position of the last matched letter
        Integer letterPosition = 0;
        // Each letter matches the first state in sorted order whose first character equals it
        // exactly, so the match is case-sensitive.
        for (char letter : alphabet) {
            String state = null/*aka none state*/;
            for (String _state : states) {
                //noinspection SimplifiableIfStatement
                if (_state.isEmpty())
                    continue; // the empty state comes from nullToEmpty() in createStatesMap()
                else if (letter == _state.charAt(0)) {
                    state = _state;
                    break;
                }
            }
            // Letters before the first match get 0, and later unmatched letters repeat the
            // previous match. With A, B, C and states "Alaska" at 0 and "California" at 5, the
            // result is A→0, B→0, C→5.
            if (state != null) {
                letterPosition = statePositions.get(state);
            }
            indexer.put(letter, letterPosition);
        }

        return indexer;
    }

    /**
     * @return aggregated entities as list of state headers and stations
     * @see #createStatesMap(List)
     */
    public List<Object> aggregate(final Map<String, Set<Station>> statesMap) {
        final List<Object> result = new ArrayList<>();
        // The list mixes String headers and Station items, so readers must check each element's
        // type.
        for (final String state : statesMap.keySet()) {
            result.add(state);
            for (final Station station : statesMap.get(state)) {
                result.add(station);
            }
        }

        return result;
    }
}
