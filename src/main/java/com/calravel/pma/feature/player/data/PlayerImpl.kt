/*
 * Plays live station streams and on-demand segments. Every command goes to a connected remote
 * player when one exists and to the local player otherwise. Live playback builds one media source
 * of resolved preroll items followed by the station stream. On-demand playback keeps
 * onDemandPlaylist and mSegments in step, so a playlist index also indexes the segment list.
 * Player events reach the composite callbacks, where inner listeners update the now-playing
 * service, notifications, preroll display and ad analytics, while LiveRewind is asked first about
 * position, duration, seeking and skipping.
 */
package com.calravel.pma.feature.player.data

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.format.DateUtils
import android.util.Log
import android.util.SparseBooleanArray
import android.view.ViewGroup
import com.google.common.base.Objects
import com.calravel.App
import com.calravel.R
import com.calravel.commons.android.app.Ctx
import com.calravel.commons.extension.kotlin.isNeitherNullNorEmpty
import com.calravel.commons.mediatypes.guessMediaType
import com.calravel.component.OnSegmentChangedListener
import com.calravel.component.UnderwritingManager
import com.calravel.component.UnderwritingManagerHelper
import com.calravel.configuration.SettingsProvider
import com.calravel.messaging.GoogleServices
import com.calravel.model.MetricsModel
import com.calravel.model.Model
import com.calravel.player.SbtMediaInfo
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtMediaSource
import com.calravel.player.SbtMediaSources
import com.calravel.player.SbtPlayer
import com.calravel.player.SbtPlayer.PlaybackState
import com.calravel.player.SbtPlayerException
import com.calravel.player.SbtPlayers
import com.calravel.player.local.SbtPlayerLocal
import com.calravel.player.local.YtError
import com.calravel.player.remote.SbtPlayerRemoteContext
import com.calravel.player.remote.cast.SbtPlayerCastContext
import com.calravel.player.stream.icy.OnIcyMetadataListener
import com.calravel.player.util.MediaType
import com.calravel.pma.StationService
import com.calravel.pma.common.android.registerLocalReceiver
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.Stream
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.common.uid.AppUidProvider
import com.calravel.pma.feature.amperwave.data.AmperwaveLoader
import com.calravel.pma.feature.nowplaying.data.NpService
import com.calravel.pma.feature.nowplaying.data.PlaylistDatasource
import com.calravel.pma.feature.nowplaying.data.getPlaylistThumbnailElementOverlayOptional
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService
import com.calravel.pma.feature.nowplaying.logic.lookForProgramImageQuickly
import com.calravel.pma.feature.pbs.mm.presenters.Util
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.Player.Callback
import com.calravel.pma.feature.player.Player.OnTimelineChangeListener
import com.calravel.pma.feature.player.SkipStatus
import com.calravel.pma.feature.player.data.liverewind.LiveRewind
import com.calravel.pma.feature.player.logic.GetSubtitleForLiveMediaPlaybackNotification
import com.calravel.pma.feature.player.logic.SendImpressionOnAudioPrerollUseCase
import com.calravel.pma.feature.player.ui.PrerollActivity
import com.calravel.pma.feature.triton.data.TritonHelper
import com.calravel.pma.feature.triton.entity.SessionManager
import com.calravel.pra.metrics.google.UnderwritingOpParams
import com.calravel.rbm.impl.TimeUtils
import com.calravel.service.StationsCacheService
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.MessageFormat
import javax.inject.Inject
import kotlin.math.max
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.calravel.pma.common.rbm.entity.VisualAd
import org.joda.time.DateTime

private const val USE_DIRECT_PLAYER = false
private const val USE_FAKE_PREROLL = false
private const val USE_FAKE_RESOLVED_UNDERWRITINGS = false

private fun fakePreroll(): Underwriting? {
    return listOf(
        fakeVisualOnlyPrerollUnderwriting(),
    )
        .randomOrNull()
}

private fun fakePrerolList() = listOf(
    fakeAudioVisualPreroll1Underwriting(),
    fakeAudioVisualPreroll2Underwriting(),
    fakeAudioOnlyPrerollUnderwriting(),
    fakeVisualOnlyPrerollUnderwriting(),
)

private fun fakeVideoPrerollUnderwriting() = Underwriting().apply {
    underwritingId = "fake-underwriting-video"
    displayDuration = 10
    startCampaignDate = DateTime.now()
    endCampaignDate = DateTime.now().plusDays(7)
    prerollType = Underwriting.PrerollType.Video
    allowSkip = true

    val visualAd = VisualAd()
        .apply {
            style = "FullMedium"
            visualUrl = "https://storage.googleapis.com/exoplayer-test-media-1/gen-3/screens/dash-vod-single-segment/video-vp9-360.webm"
        }
    visualAds = mutableListOf(visualAd)
}

private fun fakeAudioOnlyPrerollUnderwriting() = Underwriting().apply {
    underwritingId = "fake-underwriting-audio-only"
    displayDuration = 6
    startCampaignDate = DateTime.now()
    endCampaignDate = DateTime.now().plusDays(7)
    prerollType = Underwriting.PrerollType.Audio
    allowSkip = true

    prerollUrl = "https://storage.googleapis.com/exoplayer-test-media-0/play.mp3"
}

private fun fakeAudioVisualPreroll1Underwriting() = Underwriting().apply {
    underwritingId = "fake-underwriting-audio-visual-1"
    displayDuration = 6
    startCampaignDate = DateTime.now()
    endCampaignDate = DateTime.now().plusDays(7)
    prerollType = Underwriting.PrerollType.Audio
    allowSkip = true

    prerollUrl = "https://s3.amazonaws.com/clarity.media.transcoded/ads/727/audio/single/aac/64/8c/8c1633019c702e001c663556a3c4643f.aac"

    val visualAd = VisualAd()
        .apply {
            style = "FullMedium"
            visualUrl = "https://staging.adhost.example/"
        }
    visualAds = mutableListOf(visualAd)
}

private fun fakeAudioVisualPreroll2Underwriting() = Underwriting().apply {
    underwritingId = "fake-underwriting-audio-visual-2"
    displayDuration = 6
    startCampaignDate = DateTime.now()
    endCampaignDate = DateTime.now().plusDays(7)
    prerollType = Underwriting.PrerollType.Audio
    allowSkip = true

    prerollUrl = "https://storage.googleapis.com/exoplayer-test-media-0/play.mp3"

    val visualAd = VisualAd()
        .apply {
            style = "FullMedium"
            visualUrl = "https://www.sampleapps.example//"
        }
    visualAds = mutableListOf(visualAd)
}

private fun fakeVisualOnlyPrerollUnderwriting() = Underwriting().apply {
    underwritingId = "fake-underwriting-visual-only"
    displayDuration = 10
    startCampaignDate = DateTime.now()
    endCampaignDate = DateTime.now().plusDays(7)
    allowSkip = true

    val visualAd = VisualAd()
        .apply {
            style = "FullMedium"
            visualUrl = "https://staging.adhost.example/"
        }
    visualAds = mutableListOf(visualAd)
}

/**
 * Construction needs a non-null StationsCacheService, because it is forced with !! when liveRewind
 * is built. The current mode is held only in mOnDemandMode: station and stream describe live
 * playback and segment describes on-demand playback, and each can change while the other mode is
 * playing.
 */
@Suppress("DEPRECATION")
class PlayerImpl @Inject constructor(
    @ApplicationContext private val app: Context,
    private val appUidProvider: AppUidProvider,
    stationsCacheService: StationsCacheService?,
    private val nowPlayingService: NowPlayingService,
    private val npService: NpService,
    private val model: Model,
    private val underwritingManager: UnderwritingManager,
    private val metricsModel: MetricsModel,
    private val settingsProvider: SettingsProvider,
    private val sendImpressionOnAudioPrerollUseCase: SendImpressionOnAudioPrerollUseCase
) : Player, IcyAdWizzListener.OnAdWizzFoundListener {

    /**
     * segment is the on-demand item last requested or reached by a playlist transition. The
     * setLive methods take stream from station.defaultStream, except on the unplayable path, which
     * changes only station.
     */
    override var segment: Segment? = null
        private set
    override var stream: Stream? = null
        private set
    override var station: Station? = null
        private set

    /**
     * Set only when playLive has prepared that station and cleared by stop(). It names what is
     * actually loaded, while station may already point elsewhere.
     */
    @Deprecated("Should removed from this model ")
    override var currentlyPlayingStation: Station? = null
        private set

    /**
     * Built from the same list as mSegments in setSegments and playOnDemand, so item i of the
     * playlist is mSegments[i]; onItemTransition depends on that match.
     */
    private var onDemandPlaylist: SbtMediaSource? = null
    /**
     * Holds the URL last handed to the player: the stream URL in live mode and the segment's media
     * URL on demand. playLive and transitToLive compare it with stream.url to avoid restarting the
     * same stream.
     */
    private var mMediaUri: String? = null
    private val mSegments = mutableListOf<Segment>()
    /**
     * Set true by playOnDemand and cleared by playLive and setLiveDataAndSwitch; isLiveMode is its
     * negation.
     */
    private var mOnDemandMode = false
    private val mTimelineScanner = TimelineScanner(this)
    /**
     * Registered as the listener of playerLocal and of every remote player that connects. It is
     * also called directly here for mode switches, so subscribers see both player events and mode
     * changes.
     */
    private val callbacks = Callback.Composite()
    private var mOnSegmentChangedListener: OnSegmentChangedListener? = null
    private val mCloseApplicationReceiver = CloseApplicationReceiver()
    private val mBluetoothConnReceiver = BluetoothConnReceiver()
    private val mCallStateListener = CallStateListener()
    private val icyMetadataListeners = OnIcyMetadataListener.Composite()
    /**
     * Per-station flags keyed by station id. Unset ids read as false, and this class only ever
     * writes true.
     */
    private val alreadyStartedStations = SparseBooleanArray()
    /**
     * Request id returned by npService.checkAndSwitch and handed back to it on the next call or on
     * stop; it stays -1 until the first READY in live mode.
     */
    private var npSrvReqId = -1

    private val liveRewind = LiveRewind(app, this, stationsCacheService!!)

    override var sgRewindShiftSeconds = 0

    /**
     * Read once at construction. When true, live URLs get a listenerid query parameter and ICY
     * metadata is also passed to an IcyAdWizzListener.
     */
    private val enabledAdswizz = app.resources.getBoolean(R.bool.streamMetadataAdWizz)

    internal val playerLocal: SbtPlayerLocal = SbtPlayers.create(app)
    private val playerRemoteContext: SbtPlayerRemoteContext = SbtPlayers.castOrEmpty(app)
    private val afHelper = AudioFocusHelper(app)
    /**
     * Applied as onPrepare to non-M3U8 live items; when model.triton is null it returns the URI
     * unchanged.
     */
    private val tritonUrlPreparator = createTritonUrlPreparator()
    val notificationHelper = NotificationHelper


    /**
     * Wires all listeners and receivers before any playback can start. The session listener set
     * below turns a session result into a preroll only while the app is in the foreground, a
     * station is selected and TritonHelper.createUnderwriting returns one. It then records an
     * impression for that preroll.
     */
    init {
        addCallback(CommonPurposeListener())
        playerLocal.addPlayerListener(callbacks)
        playerLocal.setIcyMetaDataListener(icyMetadataListeners)

        app.registerLocalReceiver(mCloseApplicationReceiver, IntentFilter("close-application-event"))
        app.registerReceiver(mBluetoothConnReceiver, IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED))

        nowPlayingService.onAudioServiceCreated(this)

        if (enabledAdswizz) {
            icyMetadataListeners.add(IcyAdWizzListener(this))
        }

        playerRemoteContext.setOnConnected(::onRemoteConnected)
        playerRemoteContext.setOnDisconnected(::onRemoteDisconnected)

        model.triton?.sessionManager()?.let { sessionManager ->
            sessionManager.sessionListener = setSessionListener@{ sbm, html ->
                if (!App.isForeground) return@setSessionListener
                val station = station ?: return@setSessionListener
                val underwriting = TritonHelper.createUnderwriting(sbm, html, station) ?: return@setSessionListener
                showPreroll(station, underwriting)
                metricsModel.analytics().underwritingImpression(
                    SendImpressionOnAudioPrerollUseCase.run { underwriting.createAudioLivePrerollAnalyticsParams() }
                )
            }
            addCallback(TritonCallback(sessionManager))
        }

        addCallback(PbsAdsCallback())
    }

    private fun createTritonUrlPreparator(): (Uri) -> Uri {
        val triton = model.triton ?: return { it }
        return TritonUrlPreparator(triton)
    }

    /**
     * Stores the shift and forwards it to every callback, so readers of sgRewindShiftSeconds and
     * the listeners see the same value.
     */
    internal fun onSgRewindShiftChanged(sgRewindShiftSeconds: Int) {
        this.sgRewindShiftSeconds = sgRewindShiftSeconds
        callbacks.onSgRewindShiftChanged(sgRewindShiftSeconds)
    }

    @Deprecated("Use 'Playback Enqueuer'")
    override fun setLiveDataAndSwitch(station: Station?) {
        val sameStation: Boolean = this.station != null && Objects.equal(this.station, station)
        this.station = station
        stream = station?.defaultStream
        val wasOnDemandMode = mOnDemandMode
        mOnDemandMode = false
        if (!wasOnDemandMode && sameStation) {
            return
        }
        transitToLive(station)
    }

    @Deprecated("Use 'Playback Enqueuer'")
    override fun setLiveDataAndSwitchIfPlayableAndLiveModeAndIdle(station: Station?) {
        val playable = station == null || StationService.isStationPlayable(station)
        if (!playable && isStarted) {
            this.station = station
            return
        }

        val sameStation: Boolean = this.station != null && Objects.equal(this.station, station)
        this.station = station
        stream = station?.defaultStream
        if (!mOnDemandMode && !sameStation) {
            transitToLive(station)
        }
    }


    /**
     * Listeners always hear onSwitchToLive. An idle player is stopped only when its loaded URI
     * differs from the new stream, and it is never started here. A playing player is stopped when
     * there is no stream; otherwise it is restarted through play(), which reaches playLive because
     * both callers leave on-demand mode off.
     */
    private fun transitToLive(station: Station?) {
        callbacks.onSwitchToLive(station)
        if (!isPlaying) {
            val streamUrl = stream?.url
            if (!Objects.equal(mMediaUri, streamUrl)) {
                stop()
            }
            return
        }
        if (stream == null) {
            stop()
            return
        }
        play()
    }

    /**
     * Wraps an external item as a one-off segment, with the duration converted from milliseconds
     * to whole seconds (90500 ms becomes 90). Keeping the item on segment.sbtMediaItem lets
     * createPlaylist reuse it, and fireEvent false keeps mOnSegmentChangedListener silent for it.
     */
    override fun playVideo(item: SbtMediaItem) {
        val segment = Segment()
        segment.videoUrl = item.originalUri.toString()
        val sbtMediaInfo = item.sbtMediaInfo
        segment.originalLength = ((sbtMediaInfo.duration ?: 0L) / 1000L).toInt()
        segment.title = sbtMediaInfo.title ?: ""
        segment.imageUrl = sbtMediaInfo.imageUri?.toString() ?: ""
        segment.addAuthor(sbtMediaInfo.subtitle ?: "")
        segment.sbtMediaItem = item
        playOnDemand(segment, null, playWhenReady = true, fireEvent = false)
    }

    /**
     * A null segment replays the current one, as play() and the call listener do. segmentNotInList
     * is true only for a non-null segment that differs from the current one.
     */
    @Synchronized
    override fun playOnDemand(segment: Segment?, parentCollectionArt: String?, playWhenReady: Boolean, fireEvent: Boolean) {
        Log.d(TAG, "playOnDemand() called")
        val segmentNotInList = segment?.let {
            val notInList = this.segment != it
            this.segment = it
            notInList
        } ?: false
        // A missing segment, or one with neither a video nor an audio URL, ends the call without
        // touching the player.
        val segmentNotNull = this.segment ?: return logging("Nothing to play")
        val mediaUrl = getOnDemandMediaUrl(segmentNotNull) ?: return logging("Nothing to play")

        // When the same segment is already loaded in on-demand mode, a paused player is resumed
        // and nothing is prepared again.
        if (mOnDemandMode && (isStarted && !segmentNotInList)) {
            Log.i(TAG, "Seems like we already started onDemand media")
            if (isPaused) {
                resume()
            }
            return
        }

        // Looks the URL up in the current playlist. indexNotFound relies on the lookup returning
        // SbtPlayer.INDEX_UNSET for a missing URI, including when no playlist exists yet.
        val i0 = Uri.parse(mediaUrl).let { uri ->
            SbtMediaSources.run { onDemandPlaylist.getIndexByOriginalUri(uri) }
        }

        val indexNotFound = i0 == SbtPlayer.INDEX_UNSET
        // Only a found index is checked. A different adTagUri for the same URL counts as changed
        // content and forces a rebuild, for example the same video reopened with a new ad tag.
        val contentChanged = i0.takeIf { it >= 0 }?.let {
            onDemandPlaylist?.getItem(it)?.adTagUri != (segmentNotNull.sbtMediaItem as SbtMediaItem?)?.adTagUri
        } ?: false

        if (indexNotFound || contentChanged) {
            // if segment not in onDemandPlaylist, we create new onDemandPlaylist and set segment as only element in it
            // also set the segments list as only element in it
            onDemandPlaylist = createPlaylist(listOf(segmentNotNull), parentCollectionArt)
            mSegments.clear()
            mSegments.add(segmentNotNull)
        }

        // A rebuilt playlist holds only this one item, so index 0 is that
        // segment.
        val i1 = if (indexNotFound || contentChanged) 0 else i0

        mMediaUri = mediaUrl

        val playerLocalOrRemote = getPlayerLocalOrRemote()

        // When the active player already holds a source with the same URIs in the same order,
        // seekToItem only changes the item. Otherwise stop() runs before mOnDemandMode is set, so
        // stop sees the old mode and may still send onSwitchToLive, and onSwitchToOnDemand arrives
        // last.
        if (playerLocalOrRemote.isStarted() && mOnDemandMode) {
            val equals = equalsByOriginalUris(playerLocalOrRemote.mediaSource, onDemandPlaylist)
            if (equals) {
                Log.i(TAG, "Seems like we already started onDemand media")
                playerLocalOrRemote.seekToItem(i1)
            } else {
                stop()
                mOnDemandMode = true
                callbacks.onSwitchToOnDemand(segmentNotNull)
                val s1 = checkNotNull(onDemandPlaylist) { "if it null so segmentNotInList should be true, and new playlist should be created" }
                // Read back in onItemTransition to decide whether mOnSegmentChangedListener hears
                // about this segment.
                segmentNotNull.fireEvent = fireEvent
                playerLocalOrRemote.prepare(s1, i1)
            }
        } else {
            stop()
            mOnDemandMode = true
            callbacks.onSwitchToOnDemand(segmentNotNull)
            val s1 = checkNotNull(onDemandPlaylist) { "if it null so segmentNotInList should be true, and new playlist should be created" }
            segmentNotNull.fireEvent = fireEvent
            playerLocalOrRemote.prepare(s1, i1)
        }
        // Applied after the prepare or seek on both paths, followed by the foreground service and
        // an audio focus request.
        playerLocalOrRemote.isPlayWhenReady = playWhenReady
        ensureServiceIsRunningForeground()
        afHelper.request()
    }

    /**
     * Coroutine of the live start in progress. stop() cancels it, so a stop during preroll loading
     * drops the pending start.
     */
    private var jobLive: Job? = null

    /**
     * Repeated calls while a start is running are ignored. The coroutine runs on the main
     * dispatcher and returns early when the same stream URL is already playing.
     */
    override fun playLive() {
        if (jobLive?.isActive == true) return
        jobLive = GlobalScope.launch(Dispatchers.Main) {

            Log.d(TAG, "playLive() called.")

            val stream = stream ?: return@launch logging("Nothing to play")
            val station = station ?: return@launch logging("Nothing to play")
            if (mOnDemandMode) {
                callbacks.onSwitchToLive(station)
            }
            mOnDemandMode = false
            if (isPlaying && (Objects.equal(mMediaUri, stream.url))) {
                return@launch
            }
            // Cleared around stop() so that its jobLive?.cancel() does not cancel this coroutine.
            // It is then set back to the current job, so a later stop() can still cancel it while
            // prerolls load.
            jobLive = null
            stop()
            jobLive = coroutineContext[Job]
            // May suspend. Prerolls come first in the media source, so they play before the live
            // item.
            val prerolls: List<Underwriting> = ensurePrerollsAreShownOrNeedToPlay(station)
            val mediaItems = prerolls.mapNotNull { createAdMediaSourceItem(it) }
            val liveMediaSourceItem = createLiveMediaSourceItem(station, stream)
            val mediaSource = SbtMediaSources.of(mediaItems + liveMediaSourceItem)
            getPlayerLocalOrRemote().prepare(mediaSource)
            getPlayerLocalOrRemote().isPlayWhenReady = true
            ensureServiceIsRunningForeground()
            mMediaUri = stream.url
            currentlyPlayingStation = station
            updateNotificationForLive(station)
            afHelper.request()
            liveRewind.onPlayerPlayLive()
        }
    }

    /**
     * With a playlist for the station, the title is the latest song's track name or else the
     * station name. The subtitle comes from GetSubtitleForLiveMediaPlaybackNotification, then the
     * song's program name, then empty, and the image is the song thumbnail, then the playlist
     * overlay, then empty. Without a playlist, the station name, current program name and program
     * image are used.
     */
    internal fun updateNotificationForLive(liveStation: Station) {
        val playlist = PlaylistDatasource.getPlaylist(liveStation.id)
        if (playlist.isNotEmpty()) {
            val song = NowPlayingService.getMostRecentSongOrNull(liveStation)
            val title = song?.trackName?.takeIf { it.isNotEmpty() } ?: liveStation.name

            val subTitle = GetSubtitleForLiveMediaPlaybackNotification.invoke(this)?.takeIf { it.isNotEmpty() }
                ?: song?.programName?.takeIf { it.isNotEmpty() } ?: ""

            song?.thumbnailUrl?.takeIf { it.isNotEmpty() }?.let { thumbnailUrl ->
                notificationHelper.update(this@PlayerImpl, title, subTitle, thumbnailUrl)
                return
            }

            notificationHelper.update(
                this@PlayerImpl,
                title,
                subTitle,
                getPlaylistThumbnailElementOverlayOptional(liveStation)?.value ?: ""
            )
            return
        }

        notificationHelper.update(
            this@PlayerImpl,
            liveStation.name,
            nowPlayingService.programName.value ?: "",
            lookForProgramImageQuickly(liveStation) ?: ""
        )
    }

    private fun logging(msg: String) {
        Log.i(TAG, msg)
    }

    /**
     * In on-demand mode, playOnDemand(null, ...) restarts or resumes the current segment;
     * otherwise live playback starts.
     */
    override fun play() {
        if (mOnDemandMode) {
            playOnDemand(null, null, true)
            return
        }
        playLive()
    }

    /**
     * Keeps the media loaded and only clears playWhenReady, then gives up audio focus; resume
     * reverses both steps.
     */
    override fun pause() {
        Log.d(TAG, "pause() called")
        getPlayerLocalOrRemote().isPlayWhenReady = false
        afHelper.cancel()
    }

    override fun resume() {
        Log.d(TAG, "resume() called")
        getPlayerLocalOrRemote().isPlayWhenReady = true
        afHelper.request()
    }

    /**
     * Cancels a pending live start first so it cannot prepare after the stop. In live mode,
     * onSwitchToLive fires when the loaded station is not the very same object as station,
     * compared by reference, for example after another station was selected while one was playing.
     */
    @Synchronized
    override fun stop() {
        Log.v(TAG, "stop() called")
        jobLive?.cancel()
        val playerLocalOrRemote = getPlayerLocalOrRemote()
        if (playerLocalOrRemote.isStarted()) {
            playerLocalOrRemote.stop()
        }
        if (isLiveMode && currentlyPlayingStation !== station) {
            callbacks.onSwitchToLive(station)
        }
        currentlyPlayingStation = null
        afHelper.cancel()
        liveRewind.onPlayerStop()
    }

    @Synchronized
    override fun seekTo(posMs: Long) {
        // LiveRewind handles the seek when it returns true; otherwise the active player seeks.
        if (liveRewind.seek(posMs)) return
        getPlayerLocalOrRemote().seekTo(posMs)
    }

    @Synchronized
    override fun seekRelative(deltaMs: Long) {
        // Falls back to an absolute seek from position, which may itself come from LiveRewind. For
        // example, position 30000 and delta -10000 give seekTo(20000), which is offered to
        // LiveRewind again.
        if (liveRewind.seekRelative(deltaMs)) return
        seekTo(position + deltaMs)
    }

    /**
     * Uses the companion check, so PREPARING counts as started as well as READY.
     */
    override val isStarted: Boolean
        get() = isStarted(getPlayerLocalOrRemote())

    override val isPlaying: Boolean
        get() = getPlayerLocalOrRemote().isPlaying()

    override val isPaused: Boolean
        get() = isPaused(getPlayerLocalOrRemote())

    override val playbackState: PlaybackState
        get() = getPlayerLocalOrRemote().playbackState

    override val isPlayWhenReady: Boolean
        get() = getPlayerLocalOrRemote().isPlayWhenReady

    /**
     * LiveRewind's value wins whenever it returns non-null, and duration follows the same rule.
     */
    override val position: Long
        get() = liveRewind.getPosition() ?: getPlayerLocalOrRemote().getPosition()

    override val duration: Long
        get() = liveRewind.getDuration() ?: getPlayerLocalOrRemote().getDuration()

    /**
     * Valid only in live mode; on demand it throws IllegalStateException. Negative values clamp to
     * 0, so -200 becomes 0.
     */
    override val timeToLive: Long
        get() {
            check(!isOnDemandMode) { "On Demand doesn't have live edge" }
            return max(0L, getPlayerLocalOrRemote().getTimeToLive())
        }

    /**
     * Comes only from LiveRewind and is null when it has none.
     */
    override val availableSeekDuration: Long?
        get() = liveRewind.getBufferDuration()

    /**
     * Adds each listener once and starts the scanner while at least one is registered;
     * unregistering the last listener stops it.
     */
    override fun registerOnTimelineChangeListener(l: OnTimelineChangeListener) {
        val listeners = mTimelineScanner.listeners
        if (!listeners.contains(l)) {
            listeners.add(l)
        }
        mTimelineScanner.ensureWorkingState()
    }

    override fun unregisterOnTimelineChangeListener(l: OnTimelineChangeListener) {
        mTimelineScanner.listeners.remove(l)
        mTimelineScanner.ensureWorkingState()
    }

    override fun addCallback(callback: Callback) {
        callbacks.add(callback)
    }

    override fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    override val isRemoteSessionEnabled: Boolean
        get() = playerRemoteContext.isConnected

    override fun disconnectRemote() {
        playerRemoteContext.disconnect()
    }

    override fun setVisualOutContainer(root: ViewGroup?) {
        playerLocal.setVisualOutContainer(root)
    }

    override val bufferedPercentage: Int
        get() = getPlayerLocalOrRemote().getLoadingPercentage()

    @Deprecated(
        """Don't use this method. It was introduced to spoil internal
      structure to check if YouTube player is used currently, to make necessary
      manipulation with view. Method will be deleted when correct changes to
      original architecture will be applied."""
    )
    override val underlyingLocalPlayer: SbtPlayer?
        get() = playerLocal

    /**
     * While LiveRewind reports a skip status, skipping moves through rewind content and the
     * player's playlist is left alone; skipToPrevious follows the same rule.
     */
    override fun skipToNext() {

        if (liveRewind.getSgRewindSkipStatus() != null) {
            liveRewind.onPlayerPlaySgRewindNext()
            return
        }
        getPlayerLocalOrRemote().next()
    }

    override fun skipToPrevious() {
        if (liveRewind.getSgRewindSkipStatus() != null) {
            liveRewind.onPlayerPlaySgRewindPrev()
            return
        }
        getPlayerLocalOrRemote().previous()
    }

    override fun setUseController(useController: Boolean) {
        getPlayerLocalOrRemote().setUseController(useController)
    }

    override val sgRewindSkipStatus: SkipStatus?
        get() = liveRewind.getSgRewindSkipStatus()

    override fun wasStationAudioStarted(stationId: Int): Boolean {
        return alreadyStartedStations[stationId]
    }

    override fun setStationAudioStarted(stationId: Int) {
        alreadyStartedStations.put(stationId, true)
    }

    /**
     * Ignored when no live station is loaded. Otherwise the new underwriting is stored for that
     * station and shown at once only if the replay delay has elapsed.
     */
    override fun onAdWizzFound(duration: Int, context: String) {
        val currentlyPlayingStation = currentlyPlayingStation
        if (currentlyPlayingStation == null) {
            Log.w(TAG, "AdsWizz for null station received")
            return
        }
        val uid = appUidProvider.sessionUid
        val adwizz = UnderwritingManager.createAdWizzUnderwriting(duration, context, currentlyPlayingStation, Ctx.res(), uid)
        underwritingManager.setAdswizzUnderwriting(currentlyPlayingStation, adwizz)
        if (isNeedToReplayUnderwriting(currentlyPlayingStation)) {
            showPreroll(currentlyPlayingStation, adwizz)
        }
    }

    /**
     * Every playback command goes through here, so commands follow a remote session as soon as it
     * provides a player.
     */
    private fun getPlayerLocalOrRemote(): SbtPlayer {
        return playerRemoteContext.player.orElse(playerLocal)!!
    }

    /**
     * Compares TimeUtils.pastFrom of the last large-visual play time with the station's
     * replayUnderwritingDelay in milliseconds; a delay of 15 minutes, for example, becomes 900000
     * ms.
     */
    private fun isNeedToReplayUnderwriting(channel: Station): Boolean {
        val station = stationForPreroll(channel)
        val largeVisualPlayTime = settingsProvider.getLargeVisualPlayTime(station)
        return TimeUtils.pastFrom(largeVisualPlayTime) >= station.replayUnderwritingDelay.toDuration(DurationUnit.MINUTES).inWholeMilliseconds
    }

    /**
     * With the across-streams resource flag set, every station shares the primary station's timer,
     * and model.primaryStation must then be non-null.
     */
    private fun stationForPreroll(station: Station): Station {
        return if (app.resources.getBoolean(R.bool.underwritingReplayDelayAcrossAllStreams)) model.primaryStation!! else station
    }

    /**
     * Records the play time before deciding anything, so even an underwriting that opens no screen
     * restarts the replay delay. Only video or full visual ads open PrerollActivity.
     */
    private fun showPreroll(station: Station, underwriting: Underwriting) {
        settingsProvider.setLargeVisualPlayTime(stationForPreroll(station), System.currentTimeMillis())

        val hasVideoPreroll = underwriting.hasVideoPreroll()
        val hasFullVisualAd = underwriting.hasFullVisualAd()
        val hasAudioPreroll = underwriting.hasAudioPreroll()

        val showPreroll = hasVideoPreroll || hasFullVisualAd

        if (!showPreroll) return

        val intent = PrerollActivity.starter(app, underwriting)
        app.startActivity(intent)
    }

    /**
     * Returns nothing when the replay delay has not elapsed or no next preroll exists.
     * AmperwaveLoader may expand the underwriting into up to the configured number of prerolls,
     * and a null result falls back to the single underwriting. The list is then narrowed by
     * eitherSomeMediaRichListOrSingleFirst.
     */
    private suspend fun ensurePrerollsAreShownOrNeedToPlay(station: Station): List<Underwriting> {
        if (!isNeedToReplayUnderwriting(station)) return emptyList()

        val nextPrerollUnderwriting = UnderwritingManagerHelper.getNextPrerollUnderwriting(station) ?: return emptyList()
        val list: List<Underwriting>? = AmperwaveLoader.default().processIfValid(
            underwriting = nextPrerollUnderwriting,
            station = station,
            requests = app.resources.getInteger(R.integer.amperwave_maximum_prerolls)
        )

        val prerolls = eitherSomeMediaRichListOrSingleFirst(list ?: listOf(nextPrerollUnderwriting))
        val singlePreroll = prerolls.singleOrNull()

        // A lone visual-only preroll is shown on screen instead of being queued for playback
        if (singlePreroll != null && isVisualOnlyPreroll(singlePreroll)) {
            showPreroll(station, singlePreroll)
            return emptyList()
        }

        return prerolls
    }

    /**
     * Keeps every media-rich preroll, or else only the first usable one. For example, [audio only,
     * audio plus full visual, video] gives the last two, and [audio only, visual only] gives
     * [audio only].
     */
    private fun eitherSomeMediaRichListOrSingleFirst(list: List<Underwriting>): List<Underwriting> {
        val mediaRichPrerolls = list.filter { isMediaRichPreroll(it) }
        return if (mediaRichPrerolls.isNotEmpty()) {
            mediaRichPrerolls
        } else {
            list.firstOrNull {
                isPreroll(it)
            }?.let { listOf(it) } ?: emptyList()
        }
    }

    private fun isMediaRichPreroll(under: Underwriting): Boolean = (hasValidAudioPreroll(under) && under.hasFullVisualAd()) || under.hasVideoPreroll()
    private fun hasValidAudioPreroll(under: Underwriting): Boolean = under.hasAudioPreroll() && isValidAudioUrl(under.prerollUrl!!)

    /**
     * An unrecognised type is accepted. A type that is not audio, such as a video file, is
     * reported through GoogleServices.reportCrash and rejected.
     */
    private fun isValidAudioUrl(url: String): Boolean {
        val audioMediaType = guessMediaType(url)

        return when {
            audioMediaType == null -> true
            audioMediaType.type() != "audio" -> {
                GoogleServices.reportCrash(IllegalStateException("Invalid audio pre-roll URL: $url, should be audio/* but it is $audioMediaType"))
                false
            }
            else -> true
        }
    }

    /**
     * isPreroll accepts an audio preroll only with a valid audio URL, but accepts video and full
     * visual ads as they are.
     */
    private fun isVisualOnlyPreroll(under: Underwriting) = under.hasFullVisualAd() && !under.hasAudioPreroll() && !under.hasVideoPreroll()
    private fun isPreroll(under: Underwriting) = hasValidAudioPreroll(under) || under.hasVideoPreroll() || under.hasFullVisualAd()

    override fun setOnSegmentChangeListener(listener: OnSegmentChangedListener?) {
        mOnSegmentChangedListener = listener
    }

    /**
     * A null collection empties the list. The playlist is rebuilt from mSegments so that indices
     * stay matched.
     */
    override fun setSegments(segments: Collection<Segment>?, parentCollectionArt: String?) {
        mSegments.clear()
        segments?.let { mSegments.addAll(it) }
        onDemandPlaylist = createPlaylist(mSegments, parentCollectionArt)
    }

    override val isLiveMode: Boolean
        get() = !mOnDemandMode

    override val isOnDemandMode: Boolean
        get() = mOnDemandMode

    /**
     * Polled every refresh by TimelineScanner alongside position and duration, with LiveRewind's
     * value preferred.
     */
    val bufferDuration: Long
        get() = liveRewind.getBufferDuration() ?: getPlayerLocalOrRemote().getBufferDuration()

    override fun addIcyMetadataListener(listener: OnIcyMetadataListener) {
        icyMetadataListeners.add(listener)
    }

    override fun removeIcyMetadataListener(listener: OnIcyMetadataListener) {
        icyMetadataListeners.remove(listener)
    }


    /**
     * Moves playback to the remote player. An idle local player hands over nothing beyond the
     * listener. Otherwise the remote gets the same source, item index and playWhenReady, only
     * on-demand playback also copies the position, and the local player is paused afterwards.
     */
    @Suppress("KotlinConstantConditions")
    private fun onRemoteConnected(playerRemote: SbtPlayer) {
        playerRemote.addPlayerListener(callbacks)

        if (playerLocal.playbackState == PlaybackState.IDLE) {
            return
        }
        val mediaSource = playerLocal.mediaSource;
        return when (mediaSource) {
            null -> logOrError(Unit) { "Can't be null if playing" }
            else -> {
                val currentItemIndex = playerLocal.currentItemIndex;

                playerRemote.isPlayWhenReady = playerLocal.isPlayWhenReady
                playerRemote.prepare(mediaSource, currentItemIndex)

                if (isOnDemandMode) {
                    playerRemote.seekTo(playerLocal.getPosition())
                }

                // Need to stop local player
                playerLocal.isPlayWhenReady = false
            }
        }
    }

    /**
     * Logs the message as a warning and returns def, so a when branch can produce a value.
     */
    private fun <T> logOrError(def: T, messageGenerator: () -> String): T {
        Log.w(TAG, messageGenerator())
        return def
    }

    /**
     * Returns playback to the local player paused and reports READY with playWhenReady false. On
     * demand, a current segment is required (otherwise IllegalArgumentException), and the local
     * player seeks to the cast context's last known position, or to -1 when none is available.
     */
    @Suppress("LocalVariableName")
    private fun onRemoteDisconnected(playerRemote: SbtPlayer, code: Int) {
        playerRemote.removePlayerListener(callbacks)
        playerLocal.isPlayWhenReady = false
        callbacks.onPlayerStateChanged(PlaybackState.READY, false)
        if (isOnDemandMode) {
            val u = segment ?: throw IllegalArgumentException("segment can't be null")
            val l = (playerRemoteContext as? SbtPlayerCastContext)?.lastKnownPositionBeforeDisconnection ?: -1L
            playerLocal.seekTo(l)
            callbacks.onSwitchToOnDemand(u)
        } else {
            callbacks.onSwitchToLive(station)
        }
    }

    /**
     * Requires the application context to be App.
     */
    private fun ensureServiceIsRunningForeground() {
        val app = app.applicationContext as App
        app.mediaSessionHelper.ensureServiceIsRunningForeground()
    }

    /**
     * Acts only in live mode. READY asks npService to check and switch for the station and stores
     * the returned request id, ENDED or IDLE stops that request, and other states are ignored.
     */
    inner class CommonPurposeListener : Callback {
        override fun onPlayerStateChanged(state: PlaybackState, playWhenReady: Boolean) {
            if (!isLiveMode) {
                return
            }
            if (state === PlaybackState.READY) {
                npSrvReqId = npService.checkAndSwitch(station, npSrvReqId)
                return
            }

            if (state === PlaybackState.ENDED || state === PlaybackState.IDLE) {
                npService.stop(npSrvReqId)
                return
            }
        }

        /**
         * Ad items record an impression and show the underwriting that createAdMediaSourceItem
         * stored under the metadata key; this path requires a non-null station. Non-live items in
         * on-demand mode are mapped by playlist index to mSegments, and getOrNull skips an index
         * that is missing. Everything else refreshes the live notification.
         */
        override fun onItemTransition(src: SbtMediaSource, item: SbtMediaItem, index: Int) {
            if (item.sbtMediaInfo.isAd) {
                sendImpressionOnAudioPrerollUseCase(item)

                val station = this@PlayerImpl.station!!
                val underwriting = item.metadata["feature.underwriting.METADATA_KEY_UNDERWRITING"] as Underwriting
                showPreroll(station, underwriting)
                callbacks.onPrerollStarted()
                notificationHelper.update(this@PlayerImpl, item.sbtMediaInfo.title, "", "")
            } else if (item.contentType != SbtMediaSource.ContentType.ITEM_LIVE && !isLiveMode) {
                // We assume in ON DEMAND mode PlayerLocal always prepared to play onDemandPlaylist
                val index1 = SbtMediaSources.run { onDemandPlaylist.getIndexByOriginalUri(item.originalUri) }
                mSegments.getOrNull(index1)?.let {
                    segment = it
                    mMediaUri = getOnDemandMediaUrl(it)
                    callbacks.onSwitchToOnDemand(it)
                    if (it.fireEvent) mOnSegmentChangedListener?.onSegmentChanged(it)
                    notificationHelper.update(this@PlayerImpl, it.title, mediaMetadataSubtitle(it), item.sbtMediaInfo.imageUri?.toString())

                }
            } else {
                station?.let { updateNotificationForLive(it) }
            }
        }

        /**
         * Every error except VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER is shown as a toast.
         */
        override fun onError(error: SbtPlayerException) {
            if (error.details != YtError.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER) {
                App.toast(Player.getUiErrorMessage(error))
            }
        }
    }

    /**
     * Backup URLs are the station's other streams with a lower bitrate, highest first, with a null
     * bitrate read as 0. For example, a selected 128 with others at 256, 64 and null gives [64,
     * the null-bitrate stream]. M3U8 streams are typed ITEM_ON_DEMAND without onPrepare, and other
     * streams are ITEM_LIVE with tritonUrlPreparator.
     */
    private fun createLiveMediaSourceItem(station: Station, stream: Stream): SbtMediaItem {
        val fallBacks = station.streams
            .filter { (it.bitrate ?: 0) < (stream.bitrate ?: 0) }
            .filter { it != stream }
            .sortedByDescending { it.bitrate ?: 0 }
            .map { it.url }
            .map { Uri.parse(it) }
            .map { it.ensureAdswizzListenerId() }

        val sbtMediaInfo = SbtMediaInfo(
            title = station.name,
            subtitle = nowPlayingService.programName.value,
            imageUri = Uri.parse(getLogoForChromeCast(station))
        )

        return Uri
            .parse(stream.url)
            .ensureAdswizzListenerId()
            .let {
                when (MediaType.inferFrom(it)) {
                    MediaType.M3U8 -> SbtMediaItem(
                        it,
                        SbtMediaSource.ContentType.ITEM_ON_DEMAND,
                        sbtMediaInfo,
                        backupUrls = fallBacks
                    )
                    else -> SbtMediaItem(
                        it,
                        SbtMediaSource.ContentType.ITEM_LIVE,
                        sbtMediaInfo,
                        backupUrls = fallBacks,
                        onPrepare = tritonUrlPreparator
                    )
                }
            }
    }

    /**
     * Applied to the main and backup URLs. With the flag on, it appends listenerid set to the
     * session uid.
     */
    private fun Uri.ensureAdswizzListenerId() = if (!enabledAdswizz) {
        this
    } else buildUpon().appendQueryParameter("listenerid", appUidProvider.sessionUid).build()

    /**
     * An audio preroll wins over video. A visual-only underwriting gives null and is dropped by
     * mapNotNull in playLive, and the metadata key is read back by onItemTransition.
     */
    private fun createAdMediaSourceItem(underwriting: Underwriting): SbtMediaItem? {
        return when {
            underwriting.hasAudioPreroll() -> {
                @Suppress("KotlinConstantConditions")
                SbtMediaItem(
                    Uri.parse(underwriting.prerollUrl),
                    SbtMediaSource.ContentType.ITEM_ON_DEMAND,
                    SbtMediaInfo(isAd = true, title = "Supported by"),
                    metadata = mapOf("feature.underwriting.METADATA_KEY_UNDERWRITING" to underwriting),
                )
            }

            underwriting.hasVideoPreroll() -> {
                SbtMediaItem(
                    Uri.parse(PrerollActivity.selectProperVisual(underwriting).visualUrl),
                    SbtMediaSource.ContentType.ITEM_VIDEO,
                    SbtMediaInfo(isAd = true, title = "Supported by"),
                    metadata = mapOf("feature.underwriting.METADATA_KEY_UNDERWRITING" to underwriting),
                )
            }

            else -> null
        }
    }

    /**
     * Reads the current item from playerLocal, even during a remote session, after checking the
     * index range. MessageFormat renders a missing title or slug as the text null. PRE and MID map
     * to their own types and anything else to Video_Post; event types other than START, SKIP and
     * CLICK send no analytics.
     */
    private inner class PbsAdsCallback : Callback {
        override fun onAdEvent(adEvent: SbtPlayer.AdEvent) {
            if (adEvent.eventType == SbtPlayer.AdEvent.EventType.START) {
                Util.recordAdsStart()
            }
            val mediaSource = playerLocal.mediaSource
            val currentItemIndex = playerLocal.currentItemIndex
            val sbtMediaItem = if (mediaSource != null && currentItemIndex >= 0 && currentItemIndex < mediaSource.size)
                mediaSource.getItem(currentItemIndex) else null
            val m = sbtMediaItem?.metadata.orEmpty()
            val station = station
            val programName = MessageFormat.format("PBS: {0} {1}", m["METADATA_KEY_PBS_SHOW_TITLE"] as String?, m["METADATA_KEY_PBS_ASSET_TITLE"] as String?)
            val slug = MessageFormat.format("PBS: {0} {1}", m["METADATA_KEY_PBS_SHOW_SLUG"] as String?, m["METADATA_KEY_PBS_ASSET_SLUG"] as String?)
            val channelName = station?.name
            val channelId = station?.id?.toString()
            val adType = if (adEvent.adType == SbtPlayer.AdEvent.AdType.PRE) "Video_Pre"
            else if (adEvent.adType == SbtPlayer.AdEvent.AdType.MID) "Video_Mid"
            else "Video_Post"
            val params = UnderwritingOpParams(
                channelId,
                channelName,
                slug,
                programName,
                adType,
                "400x300",
                "On_Demand",
                m["METADATA_KEY_AD_LAYOUT"] as String?,
                m["METADATA_KEY_AD_INDEX"] as String?
            )
            when (adEvent.eventType) {
                SbtPlayer.AdEvent.EventType.START -> metricsModel.analytics().underwritingImpression(params)
                SbtPlayer.AdEvent.EventType.SKIP -> metricsModel.analytics().underwritingSkip(params)
                SbtPlayer.AdEvent.EventType.CLICK -> metricsModel.analytics().underwritingClick(params)
            }
        }
    }

    /**
     * Stops playback and ends any remote session. A ClassCastException is logged and ignored; any
     * other exception propagates.
     */
    inner class CloseApplicationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                stop()
                disconnectRemote()
            } catch (e: ClassCastException) {
                Log.w(TAG, "Ignored exception during app close", e)
            }

        }
    }

    /**
     * On any ACL connection while playing, pushes a notification update with null title, subtitle
     * and image.
     */
    inner class BluetoothConnReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isPlaying) {
                notificationHelper.update(this@PlayerImpl, null, null, null)
            }
        }
    }

    /**
     * Pauses on ringing or off-hook only when playing, and remembers this in mCallPause so that
     * returning to idle resumes only playback this listener paused. Live playback toggles
     * playerLocal directly, leaving a remote player and audio focus untouched. On-demand playback
     * uses pause() and then playOnDemand(null, ...), which resumes the paused segment.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    inner class CallStateListener : PhoneStateListener() {
        private var mCallPause = false

        @Deprecated("Deprecated in Java")
        override fun onCallStateChanged(state: Int, incomingNumber: String) {
            when (state) {
                TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> if (isPlaying) {
                    if (isOnDemandMode) {
                        pause()
                    } else {
                        playerLocal.isPlayWhenReady = false
                    }
                    mCallPause = true
                }
                TelephonyManager.CALL_STATE_IDLE -> if (mCallPause) {
                    mCallPause = false
                    if (isOnDemandMode) {
                        playOnDemand(null, null, true)
                    } else {
                        playerLocal.isPlayWhenReady = true
                    }
                }
                else -> Log.i(TAG, "Unexpected call state:$state")
            }
        }
    }

    /**
     * Starts the session once READY with playWhenReady and stops it on ENDED; pauses and IDLE
     * leave it running.
     */
    private class TritonCallback(private val sessionManager: SessionManager) : Callback {
        override fun onPlayerStateChanged(state: PlaybackState, playWhenReady: Boolean) {
            if (state == PlaybackState.READY && playWhenReady) {
                sessionManager.startSession()
            } else if (state == PlaybackState.ENDED) {
                sessionManager.stopSession()
            }
        }
    }

    companion object {
        private const val TAG = "PlayerImpl"

        /**
         * READY or PREPARING counts as started.
         */
        fun isStarted(player: SbtPlayer): Boolean {
            return player.playbackState.let { it === PlaybackState.READY || it === PlaybackState.PREPARING }
        }

        /**
         * Paused means READY with playWhenReady false; any other state is not paused.
         */
        fun isPaused(player: SbtPlayer): Boolean {
            return player.playbackState === PlaybackState.READY && !player.isPlayWhenReady
        }

        @Suppress("unused")
        fun isPlaying(player: SbtPlayer): Boolean {
            return player.playbackState === PlaybackState.READY && player.isPlayWhenReady
        }

        /**
         * Creates one item per segment, in segment order, which the index matching with mSegments
         * depends on.
         */
        internal fun createPlaylist(segments: Iterable<Segment>, parentCollectionArt: String?): SbtMediaSource {
            return segments.map { createOnDemandMediaSourceItem(it, parentCollectionArt) }.let { SbtMediaSources.of(it) }
        }

        private fun getImageUrl(segment: Segment, parentCollectionArt: String?): String? {
            return if (segment.imageUrl.isNeitherNullNorEmpty()) {
                segment.imageUrl
            } else {
                parentCollectionArt
            }
        }

        /**
         * The video URL wins when both are present; the result is null when neither is non-empty.
         */
        internal fun getOnDemandMediaUrl(segment: Segment): String? {
            return if (isVideo(segment)) {
                segment.videoUrl
            } else if (isAudio(segment)) {
                segment.audioUrl
            } else {
                null
            }
        }

        private fun isAudio(segment: Segment): Boolean {
            return segment.audioUrl.isNeitherNullNorEmpty()
        }

        private fun isVideo(segment: Segment): Boolean {
            return segment.videoUrl.isNeitherNullNorEmpty()
        }

        /**
         * A segment's own media item is reused unchanged, so its URI and ad tag survive playlist
         * rebuilds.
         */
        private fun createOnDemandMediaSourceItem(segment: Segment, parentCollectionArt: String?): SbtMediaItem {
            return segment.sbtMediaItem as SbtMediaItem? ?: createSbtMediaItem(segment, parentCollectionArt)
        }

        /**
         * maxAllowedDurationSec is converted to milliseconds, so 30 becomes 30000. The image falls
         * back to parentCollectionArt when the segment has none.
         */
        private fun createSbtMediaItem(segment: Segment, parentCollectionArt: String?): SbtMediaItem {
            val uri = Uri.parse(getOnDemandMediaUrl(segment))
            val contentType = if (isVideo(segment)) SbtMediaSource.ContentType.ITEM_VIDEO else SbtMediaSource.ContentType.ITEM_ON_DEMAND
            return SbtMediaItem(
                originalUri = uri,
                contentType = contentType,
                sbtMediaInfo = SbtMediaInfo(
                    title = segment.title, subtitle = mediaMetadataSubtitle(segment), imageUri = getImageUrl(segment, parentCollectionArt)?.let { Uri.parse(it) }
                ),
                maxAllowedDurationMs = segment.maxAllowedDurationSec?.let { it * DateUtils.SECOND_IN_MILLIS }
            )
        }

        /**
         * True only when both sources exist and hold equal original URIs in the same order.
         */
        internal fun equalsByOriginalUris(mediaSource1: SbtMediaSource?, mediaSource2: SbtMediaSource?): Boolean {
            return mediaSource1 != null && mediaSource2 != null && getUris(mediaSource1).contentEquals(getUris(mediaSource2))
        }

        private fun getUris(source: SbtMediaSource): Array<Uri> {
            return source.items.map { it.originalUri }.toTypedArray()
        }

        /**
         * Uses the authors first, then the program title, then empty.
         */
        internal fun mediaMetadataSubtitle(segment: Segment): String {
            return segment.formatAuthors()?.takeIf { it.isNotEmpty() }
                ?: segment.program?.title?.takeIf { it.isNotEmpty() } ?: ""
        }

        /**
         * Returns the first non-empty value of the station's cast logo, the primary station's cast
         * logo and its full large logo, or else empty. model.primaryStation must be non-null,
         * because the list is built before any entry is checked.
         */
        internal fun getLogoForChromeCast(station: Station): String {
            val ctx = App.ctx()!!
            val model = ctx.model()
            return let {
                val primaryStation = model.primaryStation

                listOf(station.logoChromecastUrl, primaryStation!!.logoChromecastUrl, primaryStation.fullLargeLogoUrl)
            }.firstOrNull {
                it.isNeitherNullNorEmpty()
            } ?: ""
        }
    }


}
