/*
 * Stand-in (test run time) for the Tracker of play-services-analytics 8.4.0; see GoogleAnalytics.
 * An event hit goes to Firebase Analytics under its category, with its other fields as parameters.
 */
package com.google.android.gms.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class Tracker {
    private final FirebaseAnalytics analytics;
    private final String trackingId;

    Tracker(FirebaseAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Bundle params = new Bundle();
        params.putString("tracking_id", trackingId);
        for (Map.Entry<String, String> field : hit.entrySet()) {
            params.putString(field.getKey(), field.getValue());
        }
        analytics.logEvent(String.valueOf(hit.get("category")), params);
    }
}
