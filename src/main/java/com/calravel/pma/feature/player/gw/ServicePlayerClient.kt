/*
 * Forwards a subset of the Player contract to a media session service through a Media3
 * MediaController, and every other member throws UnsupportedOperationException. Each supported
 * call starts a coroutine through launchCatching on a main-thread scope. That coroutine gets a
 * connected controller from controller(), turns the domain object into a MediaItem, and sends set,
 * prepare and play commands. The controller, its pending connection future and the scope are
 * shared by all calls. dispose() releases the controller and cancels the scope, after which new
 * launches never run their block.
 */
package com.calravel.pma.feature.player.gw

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.calravel.component.OnSegmentChangedListener
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtPlayer
import com.calravel.player.stream.icy.OnIcyMetadataListener
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.Stream
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.SkipStatus
import com.calravel.pma.feature.player.service.media1.MediaService
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ServicePlayerClient @Inject constructor(
    @ApplicationContext private val context: Context
) : Player {

    private val tag = "ServicePlayerClient"

    /**
     * Only sees exceptions that escape launchCatching, for example one thrown by a custom onError.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, th -> Log.e(tag, "Uncaught coroutine exception", th) }
    /**
     * SupervisorJob keeps one failed command from cancelling the others. Main.immediate runs the
     * block at once when already on the main thread, so the controller is built and called from
     * the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob() + exceptionHandler)

    private val controllerMutex = Mutex()
    /**
     * Volatile because the fast path in controller() reads it without holding the mutex.
     */
    @Volatile private var mediaController: MediaController? = null
    /**
     * Kept so releaseController can cancel a connection that is still in flight.
     */
    private var controllerFuture: ListenableFuture<MediaController>? = null

    /**
     * Wraps scope.launch so any failure in a command is logged instead of reaching the handler,
     * and the command is simply dropped.
     */
    private fun launchCatching(
        context: CoroutineContext = EmptyCoroutineContext,
        onError: (Throwable) -> Unit = { t -> Log.e(tag, "Coroutine failed", t) },
        block: suspend CoroutineScope.() -> Unit
    ) = scope.launch(context) {
        try {
            block()
        } catch (ce: CancellationException) {
            // Cancellation is rethrown so that normal cancellation, such as from dispose(), is not
            // logged as an error.
            throw ce
        } catch (t: Throwable) {
            onError(t)
        }
    }

    /**
     * Returns a connected controller and connects lazily on first use. The mutex makes concurrent
     * callers wait for one connection attempt instead of each building its own.
     */
    internal suspend fun controller(): MediaController {
        // Fast path
        mediaController?.let { if (it.isConnected) return it }

        // Single-flight connection
        controllerMutex.withLock {
            // Double-check after acquiring lock
            mediaController?.let { if (it.isConnected) return it }

            // The session token points at MediaService in this app, so the controller binds to
            // that service's session.
            val token = SessionToken(context, ComponentName(context, MediaService::class.java))
            val future = MediaController.Builder(context, token)
                .setListener(object : MediaController.Listener {})
                .buildAsync()
            controllerFuture = future

            return suspendCancellableCoroutine { cont ->
                future.addListener({
                    try {
                        // The listener runs only after the future completes, so get() returns at
                        // once. It throws if the connection failed or was cancelled, and that
                        // exception is passed to the waiting caller.
                        val c = future.get()
                        mediaController = c
                        // The controller is stored before resuming. Because the cancellation
                        // handler does nothing, a controller that arrives after the caller was
                        // cancelled stays cached for the next call.
                        cont.resume(c) {}
                    } catch (t: Throwable) {
                        cont.resumeWithException(t)
                    }
                }, MoreExecutors.directExecutor())
                // If the awaiting coroutine is cancelled, the pending connection is cancelled too.
                cont.invokeOnCancellation { future.cancel(true) }
            }
        }
    }

    /**
     * Errors from release() are ignored so the pending future is still cancelled and both fields
     * are cleared, letting a later controller() call connect again.
     */
    private fun releaseController() {
        try {
            mediaController?.release()
        } catch (_: Exception) {}

        controllerFuture?.cancel(true)
        controllerFuture = null
        mediaController = null
    }

    /**
     * The scope is not recreated, so this instance accepts no further commands after dispose().
     */
    fun dispose() {
        releaseController()
        scope.cancel()
    }

    // region helpers
    private fun stationToMediaItem(station: Station): MediaItem {
        // error() throws IllegalStateException, which launchCatching logs, so the command that
        // needed this item does nothing.
        val uri = station.streamUrlOrNull()
            ?: error("Station is missing a valid stream URL")
        val md = MediaMetadata.Builder()
            .setTitle(station.nameOrNull())
            .setArtworkUri(station.artworkUriOrNull())
            .build()
        return MediaItem.Builder()
            .setUri(uri)
            .setMediaMetadata(md)
            .build()
    }

    private fun sbtMediaItemToMediaItem(item: SbtMediaItem): MediaItem {
        val uri = item.uriOrNull()
            ?: error("Media item is missing a valid URI")
        val md = MediaMetadata.Builder()
            .setTitle(item.titleOrNull())
            .setArtworkUri(item.artworkUriOrNull())
            .build()
        return MediaItem.Builder()
            .setUri(uri)
            .setMediaMetadata(md)
            .build()
    }

    private fun segmentToMediaItem(
        segment: Segment,
        parentCollectionArt: String?,
        extras: Bundle? = null
    ): MediaItem {
        val uri = segment.mediaUrlOrNull()
            ?: error("Segment is missing a valid media URL")
        // Parent collection art takes precedence. When parentCollectionArt is non-null it is used
        // even if the segment has its own artwork, and when it is null the segment's artwork is
        // used.
        val artUri = parentCollectionArt?.let { Uri.parse(it) } ?: segment.artworkUriOrNull()

        val md = MediaMetadata.Builder()
            .setTitle(segment.titleOrNull())
            .setArtworkUri(artUri)
            .build()


        return MediaItem.Builder()
            .setUri(uri)
            .setMediaMetadata(md)
            .build()
    }

    /**
     * Any exception from parsing becomes null, which makes the matching ...ToMediaItem helper
     * throw.
     */
    private fun Station.streamUrlOrNull(): Uri? = runCatching { Uri.parse("<station-stream-url>") }.getOrNull()

    private fun Station.nameOrNull(): String? = "<station-name>"

    private fun Station.artworkUriOrNull(): Uri? = runCatching { Uri.parse("<station-artwork-url>") }.getOrNull()

    private fun SbtMediaItem.uriOrNull(): Uri? = runCatching { Uri.parse("<sbt-media-url>") }.getOrNull()

    private fun SbtMediaItem.titleOrNull(): String? = "<sbt-media-title>"

    private fun SbtMediaItem.artworkUriOrNull(): Uri? = runCatching { Uri.parse("<sbt-media-artwork-url>") }.getOrNull()

    private fun Segment.mediaUrlOrNull(): Uri? = runCatching { Uri.parse("<segment-media-url>") }.getOrNull()

    private fun Segment.titleOrNull(): String? = "<segment-title>"

    private fun Segment.artworkUriOrNull(): Uri? = runCatching { Uri.parse("<segment-artwork-url>") }.getOrNull()
    // endregion

    // region controls
    override val station: Station? get() = errorUseLocalPlayer()
    override val currentlyPlayingStation: Station? get() = errorUseLocalPlayer()
    override val stream: Stream? get() = errorUseLocalPlayer()
    override val segment: Segment? get() = errorUseLocalPlayer()
    override fun wasStationAudioStarted(id: Int): Boolean = errorUseLocalPlayer()
    override fun setStationAudioStarted(id: Int) = errorUseLocalPlayer()
    override fun stop() = errorUseLocalPlayer()
    override val isStarted: Boolean get() = errorUseLocalPlayer()
    override val isPlaying: Boolean get() = errorUseLocalPlayer()
    override val isPaused: Boolean get() = errorUseLocalPlayer()
    override val playbackState: SbtPlayer.PlaybackState get() = errorUseLocalPlayer()
    /**
     * Connects first if needed, then resumes whatever item the session already holds.
     */
    override fun play() {
        launchCatching {
            controller().play()
        }
    }
    override val isPlayWhenReady: Boolean get() = errorUseLocalPlayer()
    override fun pause() {
        errorUseLocalPlayer()
    }
    override fun resume() {
        errorUseLocalPlayer()
    }

    override fun addCallback(callback: Player.Callback) {
        errorUseLocalPlayer()
    }

    override fun removeCallback(callback: Player.Callback) {
        errorUseLocalPlayer()
    }

    override fun seekTo(positionMs: Long) = errorUseLocalPlayer()
    override fun seekRelative(deltaMs: Long) = errorUseLocalPlayer()
    override fun registerOnTimelineChangeListener(l: Player.OnTimelineChangeListener) = errorUseLocalPlayer()
    override fun unregisterOnTimelineChangeListener(l: Player.OnTimelineChangeListener) = errorUseLocalPlayer()
    override val position: Long get() = errorUseLocalPlayer()
    override val duration: Long get() = errorUseLocalPlayer()
    override val timeToLive: Long get() = errorUseLocalPlayer()
    override val availableSeekDuration: Long? get() = errorUseLocalPlayer()
    override val isLiveMode: Boolean get() = errorUseLocalPlayer()
    override val isOnDemandMode: Boolean get() = errorUseLocalPlayer()
    override fun addIcyMetadataListener(listener: OnIcyMetadataListener) = errorUseLocalPlayer()
    override fun removeIcyMetadataListener(listener: OnIcyMetadataListener) = errorUseLocalPlayer()
    override fun setOnSegmentChangeListener(listener: OnSegmentChangedListener?) = errorUseLocalPlayer()
    override val isRemoteSessionEnabled: Boolean get() = errorUseLocalPlayer()
    override fun disconnectRemote() {
        errorUseLocalPlayer()
    }
    override fun setVisualOutContainer(root: ViewGroup?) = errorUseLocalPlayer()
    override val bufferedPercentage: Int get() = errorUseLocalPlayer()
    override val underlyingLocalPlayer: SbtPlayer? get() = errorUseLocalPlayer()
    override fun skipToNext() = errorUseLocalPlayer()
    override fun skipToPrevious() = errorUseLocalPlayer()
    override fun setUseController(useController: Boolean) = errorUseLocalPlayer()

    override val sgRewindShiftSeconds: Int get() = errorUseLocalPlayer()

    override val sgRewindSkipStatus: SkipStatus? get() = errorUseLocalPlayer()

    /**
     * Returning Nothing lets this serve as the body of members with any return type.
     */
    private fun errorUseLocalPlayer(): Nothing = throw UnsupportedOperationException("Use LocalPlayerClient")

    /**
     * Returns the launched Job so a caller can wait for or cancel the prepare.
     */
    private fun prepareControllerAsync(): Job =
        launchCatching {
            controller().prepare()
        }
    // endregion

    // region loaders
    override fun setLiveDataAndSwitch(station: Station?) {
        launchCatching {
            station ?: return@launchCatching
            // setMediaItem replaces the session's whole playlist, then prepare and play start the
            // station. A null station returns early and sends no command.
            controller().apply {
                setMediaItem(stationToMediaItem(station))
                prepare()
                play()
            }
        }
    }

    override fun setLiveDataAndSwitchIfPlayableAndLiveModeAndIdle(station: Station?) {
        launchCatching {
            station ?: return@launchCatching
            controller().run {
                // Switches only when the player is idle, so a station that is already buffering or
                // playing is left alone. The nested call launches its own coroutine, so the switch
                // is not awaited here and its failure is logged separately.
                if (this.playbackState == androidx.media3.common.Player.STATE_IDLE) setLiveDataAndSwitch(station)
            }
        }
    }

    override fun playLive() {
        launchCatching {
            controller().apply {
                // A failed seek to the default position (the live edge for a live window) is
                // ignored so play() still runs.
                runCatching { seekToDefaultPosition() }
                play()
            }
        }
    }

    /**
     * Replaces the playlist with the single converted item and starts it straight away.
     */
    override fun playVideo(item: SbtMediaItem) {
        launchCatching {
            controller().apply {
                setMediaItem(sbtMediaItemToMediaItem(item))
                prepare()
                play()
            }
        }
    }

    override fun playOnDemand(
        segment: Segment?,
        parentCollectionArt: String?,
        playWhenReady: Boolean,
        fireEvent: Boolean
    ) {
        launchCatching {
            segment ?: return@launchCatching
            controller().apply {
                setMediaItem(segmentToMediaItem(segment, parentCollectionArt, bundleOf("fire_event" to fireEvent)))
                // With playWhenReady false the segment is prepared but stays paused. With true,
                // the explicit play() also starts it.
                this.setPlayWhenReady(playWhenReady)
                prepare()
                if (playWhenReady) play()
            }
        }
    }

    override fun setSegments(
        segments: Collection<Segment>?,
        parentCollectionArt: String?
    ) {
        launchCatching {
            controller().apply {
                // A null collection becomes an empty playlist. With resetPosition true, three
                // segments give three items and playback starts at the first item's default
                // position. prepare() is called without play(), so this does not start playback by
                // itself.
                val items = (segments ?: emptyList()).map { segmentToMediaItem(it, parentCollectionArt) }
                setMediaItems(items, true)
                prepare()
            }
        }
    }
    // endregion
}
