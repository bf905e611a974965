/*
 * Launches an intent's activity from any context by adding FLAG_ACTIVITY_NEW_TASK when the context
 * is not an Activity.
 */
package com.calravel.commons.extension.android.content

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Starts the activity this intent names. From a context that is not an activity the activity
 * starts in a new task.
 */
fun Intent.start(context: Context) {
    // Android requires a new task when an activity is started from outside an activity, for
    // example from an application or service context. The flag is added to this intent itself, so
    // it stays set if the intent is reused.
    if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(this)
}
