/*
 * Splits stations into two distance bands around a location set beforehand and flattens them into
 * one list of header strings and stations. While no location is set every distance is
 * Double.MAX_VALUE, so aggregate returns an empty list. aggregate also keeps the sorted near band
 * for getNearbyStations.
 */
package com.calravel.component;

import android.location.Location;

import com.calravel.pma.common.rbm.entity.Station;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lays out stations by their distance from the user: those within 100 miles, then those within
 * 250 miles, each under its header (a string), nearest first. Stations farther away or without
 * coordinates are left out.
 */
public class LocationComposer {

    private static final double METERS_PER_MILE = 1609.344;
    private static final double NEARBY_MILES = 100;
    private static final double OTHER_MILES = 250;

    private Location currentLocation;
    /**
     * Replaced, not cleared, by each aggregate, so a list handed out earlier keeps its stations.
     */
    private List<Station> nearbyStations = Collections.emptyList();

    public void setCurrentLocation(Location location) {
        currentLocation = location;
    }

    /**
     * The stations within 100 miles, as of the last {@link #aggregate}.
     */
    public List<Station> getNearbyStations() {
        return nearbyStations;
    }

    public List<Object> aggregate(List<Station> stations, String nearbyHeader, String otherHeader) {
        final List<Station> nearby = new ArrayList<>();
        final List<Station> other = new ArrayList<>();
        for (Station station : stations) {
            final double miles = distanceMiles(station);
            // Both bounds are inclusive: 100 miles goes to the near band, 180 to the other, and
            // 260 is dropped. The MAX_VALUE of an unknown position passes neither test.
            if (miles <= NEARBY_MILES) {
                nearby.add(station);
            } else if (miles <= OTHER_MILES) {
                other.add(station);
            }
        }
        // Distances are recomputed on every comparison. Collections.sort is stable, so stations at
        // equal distance keep their input order.
        final Comparator<Station> byDistance = (a, b) -> Double.compare(distanceMiles(a), distanceMiles(b));
        Collections.sort(nearby, byDistance);
        Collections.sort(other, byDistance);
        nearbyStations = nearby;

        final List<Object> result = new ArrayList<>();
        if (!nearby.isEmpty()) {
            result.add(nearbyHeader);
            result.addAll(nearby);
        }
        if (!other.isEmpty()) {
            result.add(otherHeader);
            result.addAll(other);
        }
        return result;
    }

    private double distanceMiles(Station station) {
        if (currentLocation == null || station.getLatitude() == null || station.getLongitude() == null) {
            return Double.MAX_VALUE;
        }
        // distanceBetween writes a float distance in meters into element 0; 16093.44 meters gives
        // 10 miles.
        final float[] meters = new float[1];
        Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(),
                station.getLatitude(), station.getLongitude(), meters);
        return meters[0] / METERS_PER_MILE;
    }
}
