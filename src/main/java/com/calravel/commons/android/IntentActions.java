/*
 * Wraps a context to start common intents from it. from(Context) or from(View) captures the
 * context. doView builds a view intent for a URL, starts it, and returns whether any app took it.
 */
package com.calravel.commons.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

/**
 * Common intents started from a context.
 */
public final class IntentActions {
    private static final String TAG = "IntentActions";

    private final Context context;

    private IntentActions(Context context) {
        this.context = context;
    }

    public static IntentActions from(Context context) {
        return new IntentActions(context);
    }

    public static IntentActions from(View view) {
        return new IntentActions(view.getContext());
    }

    /**
     * Opens the URL in the app that views it (usually the browser).
     */
    public boolean doView(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No activity to view " + url, e);
            return false;
        }
    }
}
