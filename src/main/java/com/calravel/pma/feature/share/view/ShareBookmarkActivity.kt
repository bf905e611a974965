/*
 * Finishes within onCreate after asking ShareBookmark to bookmark the station from the intent at
 * zero lag, so it shows no screen of its own; start builds that intent.
 */
package com.calravel.pma.feature.share.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calravel.App

/**
 * Bookmarks the live program of a station now, so it is shared as soon as its recording is ready.
 */
class ShareBookmarkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields -1; then nothing is bookmarked, but the activity still finishes.
        val stationId = intent.getIntExtra(EXTRA_STATION_ID, -1)
        if (stationId != -1) {
            ShareBookmark.shareThroughBookmark(this, stationId, 0, App.stationsService)
        }
        finish()
    }

    companion object {
        private const val EXTRA_STATION_ID = "stationId"

        @JvmStatic
        fun start(context: Context, stationId: Int) {
            val intent = Intent(context, ShareBookmarkActivity::class.java)
                .putExtra(EXTRA_STATION_ID, stationId)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
