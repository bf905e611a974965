/*
 * Gathers checks and calls for Google Play services and Firebase. Services count as available only
 * when a `google_api_key` string resource exists in the app package and Play services report
 * `SUCCESS`. Crashes are always logged, but they are sent to Crashlytics only if a
 * `google_crash_reporting_api_key` string resource exists. That lookup is done once and cached in
 * a static field.
 */
package com.calravel.messaging;

import android.content.Context;
import android.util.Log;

import com.annimon.stream.Optional;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calravel.App;

import java.util.Objects;

public final class GoogleServices {

    /**
     * Stays null until the first crash report, then holds the cached answer for the process
     * lifetime.
     */
    private static Boolean sCrashReportingEnabled;

    public static void reportCrash(final Throwable e) {
        Log.w("GoogleServices", "Reporting issue...", e);

        if (isCrashReportingEnabled()) {
            Log.i("GoogleServices", "...reporting enabled");
            FirebaseCrashlytics.getInstance().recordException(e);
        } else {
            Log.i("GoogleServices", "...reporting disabled");
        }
    }

    public static boolean isAvailable(Context context) {
        return isKeysAvailable(context) && isApiAvailable(context);
    }

    /**
     * Uses the application context from `App.ctx()` and throws `NullPointerException` with the
     * given message when it is null.
     */
    @Deprecated
    public static boolean isAvailable() {
        App app = App.ctx();
        Objects.requireNonNull(app, "Use only within BaseApp infrastructure");
        return isAvailable(app);
    }

    public static boolean isKeysAvailable(final Context context) {
        return getGoogleApiKey(context).isPresent();
    }

    public static boolean isApiAvailable(final Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static FirebaseAnalytics analytic(final Context context) {
        return FirebaseAnalytics.getInstance(context);
    }

    private static boolean isCrashReportingEnabled() {
        if (sCrashReportingEnabled != null) {
            return sCrashReportingEnabled;
        }

        // `getIdentifier` returns 0 when no resource by that name exists, so a nonzero id means
        // the key is configured. The key's value is never read.
        sCrashReportingEnabled = getGoogleCrashReportingApiKey(App.ctx()) != 0;
        return sCrashReportingEnabled;
    }

    private static Optional<String> getGoogleApiKey(final Context ctx) {
        final int id = getGoogleApiKeyResId(ctx);
        if (id == 0) {
            return Optional.empty();
        }

        return Optional.of(ctx.getResources().getString(id));
    }

    private static int getGoogleApiKeyResId(final Context ctx) {
        return getStringResId(ctx, "google_api_key");
    }

    private static int getGoogleCrashReportingApiKey(final Context ctx) {
        return getStringResId(ctx, "google_crash_reporting_api_key");
    }

    /**
     * Resolves a string resource by name at runtime within the app's own package, returning 0 when
     * it is absent.
     */
    private static int getStringResId(final Context ctx, final String name) {
        return ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
    }
}
