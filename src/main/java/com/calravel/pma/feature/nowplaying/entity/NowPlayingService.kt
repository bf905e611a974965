/*
 * Holds the now-playing program name and current song as LiveData and keeps them refreshed. The
 * constructor attaches two permanent observers to programName: one broadcasts a playlist refresh
 * when the name changes, and the other refreshes the player notification. After startTimer, a
 * main-looper Handler calls updateNowPlayingTextAsync every 500 ms, and each run queues the next
 * one first. stopTimer and release cancel the loop through the `this` token. In live mode the name
 * comes from the program schedule or from the latest playlist song, depending on a boolean
 * resource. When the playlist source is used, a local broadcast receiver also pushes song updates.
 * The companion object holds the static station, song and program lookups.
 */
package com.calravel.pma.feature.nowplaying.entity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import androidx.core.os.HandlerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.annimon.stream.Optional
import com.google.common.base.Strings
import com.calravel.App
import com.calravel.R
import com.calravel.commons.android.app.BaseApp
import com.calravel.commons.android.app.Ctx
import com.calravel.pma.common.android.registerLocalReceiver
import com.calravel.pma.common.android.unregisterLocalReceiver
import com.calravel.pma.common.rbm.entity.NpDataFormat
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Schedule
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasourceHelper
import com.calravel.pma.feature.nowplaying.data.SongInfo
import com.calravel.pma.feature.nowplaying.data.getPlaylistThumbnailElementOverlayOptional
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.data.NotificationHelper
import com.calravel.pma.feature.player.data.liverewind.LiveRewind
import com.calravel.service.ProgramDataProvider
import io.reactivex.rxjava3.disposables.Disposable

class NowPlayingService(app: BaseApp) {

    val programName: MutableLiveData<String> = object : MutableLiveData<String>() {}
    @JvmField
    val currentSong = MutableLiveData<SongInfo?>()
    @JvmField
    var currentLiveProgram: Program? = null
    @JvmField
    var programPeriod: String? = null

    /**
     * Every post uses `this` as its token, so removeCallbacksAndMessages(this) cancels only this
     * service's pending ticks.
     */
    private val handler: Handler
    private var programRequest: Disposable? = null

    private var receiver: BroadcastReceiver? = null

    init {
        // observeForever has no lifecycle owner, so both observers run on every value change for
        // as long as this object is reachable.
        programName.observeForever(SmallListUpdater)
        programName.observeForever(NotificationUpdater)
        // The receiver is registered only in playlist mode. release unregisters it only when it is
        // non-null.
        if (isProgramPanelEnabled(app)) {
            receiver = UpdPlaylistBroadcastReceiver()
            app.registerLocalReceiver(receiver!!, "com.calravel.updateplaylistbroadcast")
        }
        // The main looper makes the ticks run on the main thread, where LiveData.setValue is
        // permitted.
        handler = Handler(Looper.getMainLooper())
    }

    fun startTimer() {
        scheduleNextProgramNameUpdate()
    }

    fun stopTimer() {
        handler.removeCallbacksAndMessages(this)
    }

    private fun scheduleNextProgramNameUpdate() {
        // Clearing first leaves at most one pending tick, so repeated startTimer calls do not
        // speed up polling.
        handler.removeCallbacksAndMessages(this)
        HandlerCompat.postDelayed(handler, { this.updateNowPlayingTextAsync() }, this, 500)
    }

    internal fun updateNowPlayingTextAsync() {
        // The next tick is queued before any work, so polling continues every 500 ms until
        // stopTimer.
        scheduleNextProgramNameUpdate()

        val app = App.ctx()!!
        val audioService = App.audioService

        // In on-demand mode a null segment leaves the name unchanged.
        if (audioService.isOnDemandMode) {
            val segment = audioService.segment
            if (segment != null) {
                programName.value = segment.title
            }
        } else { // live mode
            val station = identifyLiveStation()
            if (station != null) {
                // Resource false: the name is the scheduled program title, or "..." when there is
                // no program, and the period is its description. Resource true: both values come
                // from the latest playlist song, or ("", "") when there is none.
                val showPlaylist = isProgramPanelEnabled(app)
                var programNameText: String?
                var period: String? = ""
                if (!showPlaylist) {
                    val program = loadCurrentProgramInBg(station)
                    currentLiveProgram = program
                    programNameText = program?.title ?: "..."
                    program?.description?.let {
                        period = it
                    }
                } else {
                    val programNameAndPeriod = PlaylistDatasource.getMostRecentSong(station.id)
                        ?.let { it.programName to it.programPeriod }
                        ?: ("" to "")
                    programNameText = programNameAndPeriod.first
                    period = programNameAndPeriod.second
                }

                // A changed period with an unchanged name is not published.
                if (programNameText != programName.value) {
                    programPeriod = period
                    programName.value = programNameText
                }
            }
        }
    }

    fun onAudioServiceCreated(audioService: Player) {
        // Switching to live refreshes immediately, which also restarts the timer. Switching to
        // on-demand sets the segment title and stops polling. A null segment throws here.
        val callback = object : Player.Callback {
            override fun onSwitchToLive(station: Station?) {
                updateNowPlayingTextAsync()
            }

            override fun onSwitchToOnDemand(segment: Segment?) {
                programName.value = segment!!.title
                stopTimer()
            }
        }
        audioService.addCallback(callback)
    }

    fun release() {
        receiver?.let {
            val app = App.ctx()!!
            app.unregisterLocalReceiver(it)
        }
        stopTimer()
    }

    inner class UpdPlaylistBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onReceiveUpdatePlaylistBroadcast()
        }
    }

    /**
     * Uses the selected station rather than identifyLiveStation. With no recent song, the name is
     * cleared in live mode and currentSong keeps its old value. Otherwise currentSong is always
     * updated, but the name only in live mode.
     */
    fun onReceiveUpdatePlaylistBroadcast() {
        val station = App.audioService.station
        val isCurrentPlayerStateLive = App.audioService.isLiveMode
        if (station == null) {
            Log.d("NowPlayingService", "Station is null, skipping update Now Playing from Playlist")
            return
        }
        val song: SongInfo? = PlaylistDatasource.getMostRecentSong(station.id)
        if (song == null) {
            if (isCurrentPlayerStateLive) {
                programName.value = ""
            }
            return
        }
        currentSong.value = song
        if (isCurrentPlayerStateLive) {
            programName.value = song.programName
        }
    }

    /**
     * Refreshes the notification only while playing or seeking in live rewind, and only when the
     * station's playlist is empty. The station name is the first text, the program name the
     * second, and the thumbnail overlay value (null to empty) is passed when present.
     */
    private object NotificationUpdater : Observer<String?> {
        override fun onChanged(value: String?) {
            val audioService = App.audioService
            val station = audioService.station
            if (station != null) {
                val stationId = station.id
                val isPlaybackPaused = !audioService.isPlaying && !LiveRewind.seekingInRewind(audioService)
                if (!isPlaybackPaused && PlaylistDatasource.getPlaylist(stationId).isEmpty()) {
                    val progName = value ?: ""
                    val syncText = station.name
                    Log.d("NotificationHelper", "PlayerControl")

                    NotificationHelper.update(
                        audioService,
                        syncText,
                        progName,
                        getPlaylistThumbnailElementOverlayOptional(station)?.let { Strings.nullToEmpty(it.value) }
                    )
                }
            }
        }
    }

    /**
     * The object is a singleton, so oldValue is shared by every service instance. Null values are
     * ignored without updating it. For example, "A" then "A" sends one broadcast, and "A" then "B"
     * sends another.
     */
    private object SmallListUpdater : Observer<String?> {
        var oldValue: String? = null
        override fun onChanged(newValue: String?) {
            if (newValue == null) {
                return
            }
            if (newValue != oldValue) {
                PlaylistDatasource.sendBroadcast(false)
            }
            oldValue = newValue
        }
    }

    internal val programNameCache = SparseArray<String>()

    companion object {

        /**
         * Returns true if the live stream is used as the data source for the
         * song/playlist/now playing; false if the schedule API should be used as data source.
         */
        @JvmStatic
        fun isProgramPanelEnabled(ctx: Context): Boolean {
            return ctx.resources.getBoolean(R.bool.useLiveStreamForNowPlaying)
        }

        @Deprecated("use {@link #isProgramPanelEnabled(Context)}", ReplaceWith("isProgramPanelEnabled(Ctx.get())", "com.calravel.pma.feature.nowplaying.entity.NowPlayingService.Companion.isProgramPanelEnabled", "com.calravel.commons.android.app.Ctx"))
        @JvmStatic
        fun isProgramPanelEnabled(): Boolean {
            return isProgramPanelEnabled(Ctx.get())
        }

        @JvmStatic fun isScheduleViewShowing(): Boolean {
            // The schedule view is shown exactly when the program panel resource is false.
            return !isProgramPanelEnabled()
        }

        /**
         * Gets the current playing song - converts from audio service's playing station,
         * then calls internal method
         */
        fun getPlayingSong(): Optional<SongInfo?> {
            // Without a selected station the result is an empty Optional.
            return App.audioService.station
                ?.let { getMostRecentSong(it) }
                ?: Optional.empty()
        }

        @Deprecated("Uses java API", ReplaceWith("Optional.ofNullable(getMostRecentSongOrNull(station))", "com.annimon.stream.Optional", "com.calravel.pma.feature.nowplaying.entity.NowPlayingService.Companion.getMostRecentSongOrNull"))
        fun getMostRecentSong(station: Station): Optional<SongInfo?> {
            return Optional.ofNullable(getMostRecentSongOrNull(station))
        }

        /** Returns null if the live stream format is Snapshot or ICY metadata and the playlist song data is not actual */
        fun getMostRecentSongOrNull(station: Station): SongInfo? {
            val stationId = station.id
            // Throws when the station has no display live stream format.
            val streamFormat = station.displayLiveStreamFormat!!
            val isSongProvidedByApi = streamFormat.isSnapshot() || streamFormat == NpDataFormat.ICY_METADATA

            // For Snapshot or ICY_METADATA formats, a playlist song that is not actual yields
            // null. For any other format the latest playlist song is returned as is.
            return if (isSongProvidedByApi && !PlaylistDatasourceHelper.isPlaylistSongDataActual(stationId)) {
                null
            } else {
                PlaylistDatasource.getMostRecentSong(stationId)
            }
        }

        @JvmStatic
        fun identifyLiveStation(): Station? {
            val audioService = App.audioService
            // The currently playing station is preferred only when it is live, started and
            // non-null. Otherwise the selected station is used.
            return if (audioService.isLiveMode
                && audioService.isStarted
                && audioService.currentlyPlayingStation != null
            ) {
                audioService.currentlyPlayingStation
            } else {
                audioService.station
            }
        }

        fun loadCurrentProgram(station: Station): Program? {
            // Differs from loadCurrentProgramInBg only in which ProgramDataProvider method it
            // calls. Both return null when there is no schedule.
            val schedule = ProgramDataProvider.getCurrentProgramSchedule(station)
            schedule?.let {
                return it.program
            }
            return null
        }

        fun loadCurrentProgramInBg(station: Station): Program? {
            val schedule = ProgramDataProvider.getCurrentProgramScheduleOrLoadInBg(station)
            schedule?.let {
                return it.program
            }
            return null
        }

        fun loadCurrentProgramScheduleInBg(station: Station): Schedule? {
            return ProgramDataProvider.getCurrentProgramScheduleOrLoadInBg(station)
        }
    }
}
