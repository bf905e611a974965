package com.prisaren;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The application of this generation: gives its classes the context they load fonts with and the
 * analytics tracker their events go to. The tracker is Firebase Analytics: the Google Analytics 8.4.0
 * implementation calls obfuscated members of play-services-basement 8.4.0 that the served basement
 * 18.x no longer has (NoSuchMethodError), and no newer analytics implementation is served.
 */
public class CPRApplication extends Application {
    private static CPRApplication instance;
    private FirebaseAnalytics tracker;

    public static CPRApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public synchronized FirebaseAnalytics getTracker() {
        if (tracker == null) {
            tracker = FirebaseAnalytics.getInstance(this);
        }
        return tracker;
    }
}
