/*
 * Polls PlayerImpl for position, duration and buffer duration once per refresh interval on the
 * main looper. Listeners are told only when at least one of the three differs from the last value
 * seen. PlayerImpl edits the listener list and calls ensureWorkingState, which runs polling while
 * the list has entries and stops it when the list is empty. mStarted makes repeated start or stop
 * calls do nothing.
 */
package com.calravel.pma.feature.player.data

import android.os.Handler
import android.os.Looper
import com.calravel.pma.feature.player.Player
import com.calravel.utils.TimeUtils

internal class TimelineScanner(private val player: PlayerImpl) : Runnable {
    private val mUi = Handler(Looper.getMainLooper())
    private val mRefreshInterval = TimeUtils.seconds(1);
    private var mStarted = false

    /**
     * These start values make the first run report changes unless the player returns exactly these
     * numbers.
     */
    private var mPosition: Long = -1
    private var mDuration: Long = -1
    private var mAvailablePos: Long = 1

    val listeners: MutableList<Player.OnTimelineChangeListener> = ArrayList()

    /**
     * Each listener gets all three values with a flag for each; if only position moved, for
     * example, posChanged is true and the other two flags are false.
     */
    override fun run() {
        val position = player.position
        val duration = player.duration
        val bufDuration = player.bufferDuration
        val posChanged = position != mPosition
        val durationChanged = duration != mDuration
        val bufferDurChanged = bufDuration != mAvailablePos
        if (posChanged)
            mPosition = position
        if (durationChanged)
            mDuration = duration
        if (bufferDurChanged)
            mAvailablePos = bufDuration
        if (posChanged or durationChanged or bufferDurChanged)
            for (listener in listeners)
                listener.onTimelineChange(
                        position, posChanged,
                        duration, durationChanged,
                        bufDuration, bufferDurChanged)

        // Reposts only while started, so a stop() made during this run is respected.
        if (mStarted)
            scheduleNextRun()
    }

    fun stop() {
        if (!mStarted) return
        mStarted = false
        mUi.removeCallbacks(this)
    }

    fun start() {
        if (mStarted) return
        mStarted = true
        scheduleNextRun()
    }

    /**
     * Clearing pending posts first keeps at most one scheduled run.
     */
    private fun scheduleNextRun() {
        mUi.removeCallbacks(this)
        mUi.postDelayed(this, mRefreshInterval.toLong())
    }

    fun ensureWorkingState() {
        if (listeners.isEmpty())
            stop()
        else
            start()
    }

    companion object {
        const val TAG = "TimelineScanner"
        const val DEBUG_LOG = false
    }

}
