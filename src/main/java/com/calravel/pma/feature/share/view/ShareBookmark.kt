/*
 * Both public overloads end in create, which runs the backend call on one background thread and
 * posts a toast with the outcome to the main thread. The segment overload bookmarks by program and
 * segment ids. With one worker thread, requests run one at a time in the order made.
 */
package com.calravel.pma.feature.share.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.calravel.R
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Bookmark
import com.calravel.service.StationsCacheService
import java.util.Date
import java.util.concurrent.Executors

/**
 * Shares a program by saving it to the user's bookmarks on the backend: an on-demand segment by
 * its program and segment ids, live audio by the moment being heard.
 */
object ShareBookmark {

    private const val TAG = "ShareBookmark"
    private const val RATING = 0
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun shareThroughBookmark(context: Context, stationId: Int, segment: Segment?, service: StationsCacheService) {
        val programId = segment?.program?.id
        val segmentId = segment?.id
        // Example: a null segment, or one whose program has no id, bookmarks the station at the
        // current time instead.
        if (programId == null || segmentId == null) {
            shareThroughBookmark(context, stationId, 0, service)
            return
        }
        create(context) { service.createBookmarkByProgramAndSegment(RATING, programId, segmentId) }
    }

    /**
     * timeToLive is how far, in milliseconds, playback is behind live.
     */
    @JvmStatic
    fun shareThroughBookmark(context: Context, stationId: Int, timeToLive: Int, service: StationsCacheService) {
        // Example: timeToLive 30000 dates the bookmark 30 seconds before now; 0 dates it now.
        val date = Date(System.currentTimeMillis() - timeToLive)
        create(context) { service.createBookmarkByTime(RATING, stationId, date) }
    }

    private fun create(context: Context, call: () -> Bookmark) {
        // The application context outlives the caller, so the toast can still be shown after the
        // activity is gone.
        val appContext = context.applicationContext
        val main = Handler(Looper.getMainLooper())
        executor.execute {
            // Any exception from the call is logged and becomes the failure message; the returned
            // Bookmark is not used.
            val message = try {
                call()
                R.string.share_bookmark_saved
            } catch (e: Exception) {
                Log.w(TAG, "bookmark not saved", e)
                R.string.share_bookmark_failed
            }
            main.post { Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show() }
        }
    }
}
