/*
 * Wraps GoogleServices.analytic(context) in a Dynamic when GoogleServices.isAvailable says so, and
 * null otherwise, then returns that Dynamic's Analytics.
 */
package com.calravel.pra.metrics.google;

import android.content.Context;

import com.calravel.messaging.GoogleServices;

/**
 * Sends events to Firebase Analytics when the Google services are available; otherwise every
 * event is dropped.
 */
public class FirebaseAnalyticsProvider implements Analytics.Provider {

    private final Context context;

    public FirebaseAnalyticsProvider(Context context) {
        this.context = context;
    }

    @Override
    public Analytics get() {
        // The check runs again on every get(), and each call builds a new Dynamic.
        return new Dynamic(GoogleServices.isAvailable(context) ? GoogleServices.analytic(context) : null).get();
    }
}
