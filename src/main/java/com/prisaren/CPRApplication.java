/*
 * The static instance is set in onCreate and is null before that runs; the tracker is built on
 * first request and kept.
 */
package com.prisaren;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application of this generation: gives its classes the context they load fonts with and the
 * analytics tracker their events go to.
 */
public class CPRApplication extends Application {
    private static CPRApplication instance;
    private Tracker tracker;

    public static CPRApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public synchronized Tracker getTracker() {
        // Synchronized, so concurrent first calls still build only one Tracker; the tracking id
        // comes from a string resource.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }
}
