/*
 * The application context must be App or the cast throws; the station is read from the app model's
 * liveSelectedStation at call time.
 */
package com.calravel.pma.core.navigation

import android.content.Context
import com.calravel.App

/**
 * Starts the live stream of the station selected on the live screen.
 */
internal fun playLiveStream(context: Context) {
    val app = context.applicationContext as App
    App.audioService.playLive(app.model().liveSelectedStation)
}
