/*
 * Stand-in, on the test run-time class path only, for GoogleAnalytics of play-services-analytics
 * 8.4.0: the code compiles against the real 8.4.0 classes, whose implementation needs the
 * play-services-basement of its own time (no analytics implementation served fits basement 18).
 * Trackers hand their hits on to Firebase Analytics. Called members only.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * This stub returns a new object on each call, unlike the library, whose getInstance returns
     * one shared instance.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(FirebaseAnalytics.getInstance(context), trackingId);
    }
}
