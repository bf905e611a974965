package com.calravel.pma.feature.player.data.liverewind

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.calravel.App
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtMediaSources
import com.calravel.player.SbtPlayer
import com.calravel.pma.common.rbm.data.blocked
import com.calravel.pma.common.rbm.data.currentJavaZdt
import com.calravel.pma.common.rbm.data.endJavaLocalTime
import com.calravel.pma.common.rbm.data.getKtxTimeZone
import com.calravel.pma.common.rbm.data.startJavaLocalDayTime
import com.calravel.pma.common.rbm.data.startJavaLocalTime
import com.calravel.pma.common.rbm.entity.Schedule
import com.calravel.pma.common.rbm.entity.Stream
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.SkipStatus
import com.calravel.pma.feature.player.data.PlayerImpl
import com.calravel.service.ProgramDataProvider
import com.calravel.service.StationsCacheService
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit.SECONDS
import kotlin.math.max
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime

class LiveRewind(
    context: Context,
    private val playerImpl: PlayerImpl,
    private val stationsCacheService: StationsCacheService,
) {
    /**
     * ZERO if now
     * NEGATIVE if past
     * POSITIVE if future
     */
    private var rewindSeekSeconds: Long = 0

    /**
     * ZERO if now
     * NEGATIVE if past
     * POSITIVE if future
     */
    private var rewindShiftSeconds: Long = 0
    private var rewindSchedule: List<Schedule>? = null

    private val positionJitterRange = 0..<500
    private val sgRewindContext = SgRewindContext(context)
    private val amperwaveRewindContext = AmperwaveRewindContext(context)

    private var pauseTs = 0L

    init {
        playerImpl.addCallback(object : Player.Callback {
            var playWhenReady: Boolean? = null
            var state: SbtPlayer.PlaybackState? = null
            val self = this

            override fun onPlayerStateChanged(
                state: SbtPlayer.PlaybackState,
                playWhenReady: Boolean
            ) {
                getLiveRewindContext()?.let { liveRewindContext ->
                    val oldState = self.state

                    if (state == SbtPlayer.PlaybackState.READY) {
                        seeking = false
                    }

                    when {
                        // READY both before and after with playWhenReady false marks a pause; its
                        // start time is kept for the resume.
                        oldState == SbtPlayer.PlaybackState.READY && state == SbtPlayer.PlaybackState.READY && !playWhenReady -> { // on did pause
                            setPauseTs(System.currentTimeMillis())
                        }
                        oldState == SbtPlayer.PlaybackState.READY && state == SbtPlayer.PlaybackState.READY && playWhenReady -> { // on did resume
                            // pauseTs is zero when no pause was recorded, so a resume without a
                            // pause does not restart the stream.
                            if (pauseTs > 0) {
                                // the paused time is added to the rewind shift
                                setRewindSeekSeconds(rewindSeekSeconds - (System.currentTimeMillis() - pauseTs) / 1000)
                                playShiftedUrl(liveRewindContext)
                            }
                            setPauseTs(0)
                        }
                        // A fresh start from PREPARING clears the user pause flag.
                        oldState == SbtPlayer.PlaybackState.PREPARING && state == SbtPlayer.PlaybackState.READY && playWhenReady -> {
                            setPauseTs(0)
                            pausedByUser = false
                        }
                        else -> {
                            setPauseTs(0)
                        }
                    }
                    self.state = state
                    self.playWhenReady = playWhenReady
                }
            }
        })
    }

    /**
     * One minute is kept off the configured depth; for example, 60 minutes gives 3540 seconds.
     */
    private fun LiveRewindContext.getMaxRewindDepthSeconds() = (maxRewindDepthMinutes * 60L - 60L)

    private fun LiveRewindContext.getMaxRewindDepthMillis() = getMaxRewindDepthSeconds() * 1000L

    /**
     * At live (shift 0) the duration is the full depth; after a skip it is the distance back to
     * the shifted start.
     */
    private fun LiveRewindContext.get_duration() = when (rewindShiftSeconds) {
        0L -> getMaxRewindDepthMillis()
        else -> -rewindShiftSeconds * 1000
    }

    fun getDuration(): Long? = getLiveRewindContext()?.get_duration()

    private inline val positionJitter
        get() = positionJitterRange.random()

    fun getPosition(): Long? =
        getLiveRewindContext()?.let { liveRewindContext ->
        val rewindSchedule = rewindSchedule
        // A position inside a blocked program that has already ended triggers a jump to the next
        // program and returns -1.
        if (rewindSchedule != null) {
            // a blocked program that is already over is skipped
            val stationTime = getStation().currentJavaZdt().toLocalTime()
            val positionTime = stationTime.plusSeconds(rewindSeekSeconds)
            rewindSchedule.firstOrNull { it.startJavaLocalTime() <= positionTime && it.endJavaLocalTime() >= positionTime }?.let { currentSchedule ->
                if (currentSchedule.blocked && currentSchedule.endJavaLocalTime().isBefore(stationTime)) {
                    onPlayerPlaySgRewindNext()
                    return -1
                }
            }
        }
        // Position is duration plus the negative seek, minus time paused, minus a random jitter of
        // 0 to 499 ms. For example, a 3540000 ms duration and a -60 s seek give about 3480000.
        liveRewindContext.get_duration() + rewindSeekSeconds * 1000 - when {
            pauseTs > 0 -> System.currentTimeMillis() - pauseTs
            else -> 0
        } - positionJitter
    }

    fun getBufferDuration(): Long? = getDuration()

    private fun setRewindSeekSeconds(
        input: Long,
    ) {
        if (input > 0) {
            Log.i(TAG, "SgRewind seek ahead of LIVE, reset to 0")
        }
        // Seeks are clamped to zero or below because playback cannot be ahead of live.
        val rewindSeekSeconds = input.coerceAtMost(0)
        playerImpl.onSgRewindShiftChanged(rewindSeekSeconds.toInt())
        this.rewindSeekSeconds = rewindSeekSeconds
    }

    private val stream: Stream get() = playerImpl.stream!!

    private fun getStation() = playerImpl.station!!

    private val isLiveMode get() = playerImpl.isLiveMode

    private fun setPauseTs(value: Long) {
        pauseTs = value
        // The companion flag paused mirrors whether a pause timestamp is set.
        paused = value != 0L
    }

    fun onPlayerPlayLive() {
        getLiveRewindContext()?.let { liveRewindContext ->
            loadScheduleAsync(liveRewindContext)
        }
    }

    fun onPlayerStop() {
        rewindShiftSeconds = 0
        setRewindSeekSeconds(0)
    }

    fun getSgRewindSkipStatus(): SkipStatus? = withLiveRewindContext { _ ->
        SkipStatus(
            canSkipNext = playerImpl.isStarted,
            canSkipPrev = rewindSeekSeconds < 0
        )
    }

    fun onPlayerPlaySgRewindNext() {
        withLiveRewindContext { liveRewindContext ->
            if (rewindShiftSeconds == 0L) {
                // live = no next
                return
            }
            val rewindSchedule = rewindSchedule
            if (rewindSchedule == null) {
                App.toast("Schedule is not loaded yet")
                return
            }

            val stationTimeNow = getStation().currentJavaZdt()
            // The result is 0 when no later unblocked program has started yet, which returns to
            // live.
            rewindShiftSeconds = findRewindToNextSchedule(rewindSchedule, stationTimeNow, rewindSeekSeconds)
            setRewindSeekSeconds(rewindShiftSeconds)
            playShiftedUrl(liveRewindContext)
        }
    }

    fun onPlayerPlaySgRewindPrev() {
        withLiveRewindContext { liveRewindContext ->
            val rewindSchedule = rewindSchedule
            if (rewindSchedule == null) {
                App.toast("Schedule is not loaded yet")
                return
            }
            val stationTimeNow = getStation().currentJavaZdt().toLocalDateTime()
            val rewindSeekTimeNow = stationTimeNow.plusSeconds(rewindSeekSeconds)
            // The 5 s gap avoids picking the program currently playing when its start was only
            // just passed.
            val startGapSeconds = 5 // secs
            // Picks the latest unblocked program that starts before the seek position and is still
            // within depth. If none exists, it falls back to the earliest unblocked program inside
            // the depth.
            val prevSchedule = rewindSchedule.findLast {
                it.startJavaLocalDayTime().isBefore(rewindSeekTimeNow.minusSeconds(startGapSeconds.toLong())) &&
                        !it.blocked &&
                        SECONDS.between(it.endJavaLocalTime(), stationTimeNow) <= liveRewindContext.getMaxRewindDepthSeconds()
            } ?: rewindSchedule.find {
                !it.blocked &&
                        SECONDS.between(it.startJavaLocalDayTime(), stationTimeNow) <= liveRewindContext.getMaxRewindDepthSeconds()
            }
            if (prevSchedule != null) {
                val t = SECONDS.between(stationTimeNow, prevSchedule.startJavaLocalDayTime())
                // The shift is clamped so it never goes past the maximum rewind depth.
                rewindShiftSeconds = max(t, -liveRewindContext.getMaxRewindDepthSeconds())
                setRewindSeekSeconds(rewindShiftSeconds)
                playShiftedUrl(liveRewindContext)
            } else {
                Log.i(TAG, "Can't find program time to play, skip operation")
            }
        }
    }

    private fun loadScheduleAsync(
        sgRewind: LiveRewindContext
    ) {
        object : AsyncTask<Any, Any, Any>() {
            override fun doInBackground(vararg voids: Any): Any? {
                try {
                    loadSchedule(sgRewind)
                    return Unit
                } catch (e: Exception) {
                    Log.w(TAG, "#loadScheduleAsync/doInBackground error", e)
                }
                return null
            }
        }.execute()
    }

    @VisibleForTesting
    internal fun loadSchedule(
        sgRewind: LiveRewindContext
    ) {
        // crash() returns null, so a missing station silently ends loading.
        val station = playerImpl.station ?: crash() ?: return
        val today = Clock.System.now().toLocalDateTime(station.getKtxTimeZone() ?: TimeZone.currentSystemDefault()).date
        val todaySchedule = ProgramDataProvider.orderSchedules(stationsCacheService.getLiveSchedule(station.id, today))

        // When today's elapsed time is shorter than the rewind depth, yesterday's schedule is
        // prepended so earlier programs can be reached.
        if (!ensureLiveRewindDepth(sgRewind, todaySchedule)) {
            val yesterday = today.minus(1, DateTimeUnit.DAY)
            this@LiveRewind.rewindSchedule =
                ProgramDataProvider.orderSchedules(stationsCacheService.getLiveSchedule(station.id, yesterday)) + todaySchedule
        } else {
            rewindSchedule = todaySchedule
        }
    }

    // whether today's part of the station day already covers the maximum rewind depth
    private fun ensureLiveRewindDepth(
        sgRewindContext: LiveRewindContext,
        sgRewindSchedule: List<Schedule>
    ): Boolean =
        LocalTime.now(ZoneId.of(getStation().timeZone)).toSecondOfDay() >= sgRewindContext.getMaxRewindDepthSeconds()

    /**
     * Play the stream URL shifted by the current rewind seek
     */
    private fun playShiftedUrl(
        sgRewind: LiveRewindContext
    ) {
        // Cleared on the next READY state in the player callback.
        seeking = true
        playerImpl.playerLocal.prepare(
            SbtMediaSources.of(
                SbtMediaItem(
                    Uri.parse(
                        sgRewind
                            .modifyUrl(stream.url!!, -rewindSeekSeconds)
                    )
                )
            )
        )

        playerImpl.playerLocal.isPlayWhenReady = true
    }

    fun seek(posMs: Long) = withLiveRewindContext { liveRewindContext ->
        setRewindSeekSeconds(rewindShiftSeconds + (posMs / 1000))
        playShiftedUrl(liveRewindContext)
        true
    } ?: false

    fun seekRelative(deltaMs: Long) = withLiveRewindContext { liveRewindContext ->
        setRewindSeekSeconds(rewindSeekSeconds + (deltaMs / 1000))
        playShiftedUrl(liveRewindContext)
        true
    } ?: false

    private fun getLiveRewindContext(): LiveRewindContext? {
        return (playerImpl.stream ?: return null).let { stream ->
            if (!playerImpl.isLiveMode) {
                return null
            }
            when {
                stream.isSgRewindReady() -> sgRewindContext
                stream.isAmperwaveRewindReady() -> amperwaveRewindContext
                else -> null
            }
        }
    }

    private inline fun withLiveRewindContextUnit(block: (LiveRewindContext) -> Unit) {
        getLiveRewindContext()?.let(block)
    }

    private inline fun <T> withLiveRewindContext(block: (LiveRewindContext) -> T): T? {
        return getLiveRewindContext()?.let(block)
    }

    private fun crash(): Nothing? {
        return null
    }

    companion object {
        private const val TAG = "LiveRewind"
        var pausedByUser = false
            private set
        var paused = false
        var seeking = false

        /**
         * True only while rewind is active and a shifted URL is still preparing.
         */
        fun seekingInRewind(player: Player): Boolean = player.sgRewindSkipStatus != null && seeking

        fun onUserClickPause(player: Player) {
            pausedByUser = player.sgRewindSkipStatus != null
        }

        @VisibleForTesting
        internal fun findRewindToNextSchedule(
            scheduleList: List<Schedule>,
            stationTimeNow: ZonedDateTime,
            rewindSec: Long
        ): Long {
            val stationTimeNowLocal = stationTimeNow.toLocalDateTime()
            val rewindTimePos = stationTimeNowLocal.plusSeconds(rewindSec)
            val nextProgram = scheduleList.find { it.startJavaLocalDayTime().isAfter(rewindTimePos) && !it.blocked }
            // A candidate that starts after the current station time is not yet available, so the
            // result falls back to live (0).
            return if (nextProgram != null && !nextProgram.startJavaLocalDayTime().isAfter(stationTimeNowLocal)) {
                // The result is non-positive seconds from now back to the next program's start.
                val t = SECONDS.between(stationTimeNowLocal, nextProgram.startJavaLocalDayTime())
                t
            } else {
                0
            }
        }
    }
}
