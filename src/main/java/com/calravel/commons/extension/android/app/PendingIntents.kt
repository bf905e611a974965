/*
 * Wraps PendingIntent's activity and broadcast factories so request code 0 is fixed and
 * FLAG_IMMUTABLE is OR-ed into whatever flags the caller passes. Intents differing only in extras
 * therefore map to the same PendingIntent.
 */
package com.calravel.commons.extension.android.app

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * PendingIntents with request code 0, always immutable (required from Android 12).
 */
object PendingIntents {

    /**
     * JvmOverloads also gives Java callers a two-argument form that passes no extra flags.
     */
    @JvmStatic
    @JvmOverloads
    fun getActivity(context: Context, intent: Intent, flags: Int = 0): PendingIntent =
        PendingIntent.getActivity(context, 0, intent, flags or PendingIntent.FLAG_IMMUTABLE)

    @JvmStatic
    fun getBroadcast(context: Context, intent: Intent, flags: Int): PendingIntent =
        PendingIntent.getBroadcast(context, 0, intent, flags or PendingIntent.FLAG_IMMUTABLE)
}
