/*
 * Declares the playback contract that UI code uses for live station streams and on-demand
 * segments, with state flags, timeline values and listener registration. Its default methods only
 * combine abstract ones: togglePlayPause picks pause or playOrResume, which in turn picks resume
 * or play; playLive(station) stores the station before starting; playOnDemandSegment sets the
 * segment queue before playing. Callback adds live, on-demand, preroll and rewind-shift events to
 * SbtPlayer.Listener, and Composite fans every event out to a list of callbacks. The companion
 * turns errors into UI strings and detects HLS live playback.
 */
package com.calravel.pma.feature.player

import android.view.ViewGroup
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.commons.lang.Exceptions
import com.calravel.commons.lang.ListContainer
import com.calravel.component.OnSegmentChangedListener
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtMediaSource
import com.calravel.player.SbtPlayer
import com.calravel.player.SbtPlayer.AdEvent
import com.calravel.player.SbtPlayer.PlaybackState
import com.calravel.player.SbtPlayerException
import com.calravel.player.stream.icy.OnIcyMetadataListener
import com.calravel.player.util.MediaType
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.Stream
import com.calravel.pma.common.rbm.entity.Stream.AudioEngine
import com.calravel.pma.core.player.R
import java.io.IOException

interface Player {

    val playbackState: PlaybackState
    val isPlaying: Boolean
    val isPlayWhenReady: Boolean
    val isPaused: Boolean
    val isStarted: Boolean
    val isOnDemandMode: Boolean
    val isLiveMode: Boolean
    val isRemoteSessionEnabled: Boolean

    val stream: Stream?
    val station: Station?

    @Deprecated("Should removed from this model ")
    val currentlyPlayingStation: Station?

    val segment: Segment?

    /**
     * Don't use this method. It was introduced to spoil internal
     * structure to check if YouTube player is used currently, to make necessary
     * manipulation with view. Method will be deleted when correct changes to
     * original architecture will be applied.
     */
    @Deprecated("""Don't use this method. It was introduced to spoil internal
      structure to check if YouTube player is used currently, to make necessary
      manipulation with view. Method will be deleted when correct changes to
      original architecture will be applied.""")
    val underlyingLocalPlayer: SbtPlayer?

    fun play()
    fun pause()
    fun resume()
    fun stop()

    fun playOnDemand(
        segment: Segment?,
        parentCollectionArt: String?,
        playWhenReady: Boolean,
        fireEvent: Boolean = true
    )

    fun playLive()

    fun skipToNext()
    fun skipToPrevious()

    fun seekTo(positionMs: Long)
    fun seekRelative(deltaMs: Long)

    fun playVideo(item: SbtMediaItem)

    fun setUseController(useController: Boolean)
    fun setVisualOutContainer(root: ViewGroup?)

    fun setSegments(segments: Collection<Segment>?, parentCollectionArt: String?)

    fun setStationAudioStarted(id: Int)
    fun wasStationAudioStarted(id: Int): Boolean

    fun setOnSegmentChangeListener(listener: OnSegmentChangedListener?)
    fun addIcyMetadataListener(listener: OnIcyMetadataListener)
    fun removeIcyMetadataListener(listener: OnIcyMetadataListener)

    fun addCallback(callback: Callback)
    fun removeCallback(callback: Callback)

    fun registerOnTimelineChangeListener(l: OnTimelineChangeListener)
    fun unregisterOnTimelineChangeListener(l: OnTimelineChangeListener)

    @Deprecated("Use {@link #setLiveDataAndSwitch(Station)} if {@code andSwitchTo == true} and\n"
            + "              {@link #setLiveDataAndSwitchIfPlayableAndLiveModeAndIdle(Station)} otherwise.")
    /**
     * Routes by flag: true switches to the station unconditionally, false hands it to the
     * conditional variant; both targets are abstract, so the real behaviour lives in the
     * implementation.
     */
    fun setLiveData(station: Station?, andSwitchTo: Boolean) {
        if (andSwitchTo) {
            setLiveDataAndSwitch(station)
        } else {
            setLiveDataAndSwitchIfPlayableAndLiveModeAndIdle(station)
        }
    }

    @Deprecated("Use Playback Enqueuer")
    fun setLiveDataAndSwitch(station: Station?)

    @Deprecated("Use Playback Enqueuer")
    fun setLiveDataAndSwitchIfPlayableAndLiveModeAndIdle(station: Station?)

    /**
     * playLive() takes no station, so the station is stored first and the no-argument call then
     * starts live playback with that stored data.
     */
    fun playLive(station: Station) {
        setLiveDataAndSwitch(station)
        playLive()
    }

    fun playOnDemandSegment(
        segment: Segment,
        program: Program?,
        imageUrl: String?,
        playWhenReady: Boolean
    ) {
        // The program's segments are passed only when the program exists and has auto-segue on;
        // for example a null program or isAutoSegue false gives setSegments(null, imageUrl).
        val segments = if (program != null && program.isAutoSegue) program.getSegments() else null
        setSegments(segments, imageUrl)
        // imageUrl reaches the player only through setSegments as parentCollectionArt; here null
        // is passed for it, and fireEvent keeps its default of true.
        playOnDemand(segment, null, playWhenReady)
    }

    val sgRewindSkipStatus: SkipStatus?
    val sgRewindShiftSeconds: Int

    val duration: Long

    val position: Long

    /**
     * Buffered percentage starting from [SbtPlayer.getBufferedPosition].
     * **Note:** value after buffered [SbtPlayer.getPosition] but before
     * [SbtPlayer.getPosition] + [SbtPlayer.getTimeToLive]
     * is NOT buffered percentage because pma doesn't store it.
     */
    val bufferedPercentage: Int

    /**
     * Additional seek duration that is available before buffered position.
     * Actually player can seek to total-buffered duration, but some players ([SbtPlayer] for e.g.)
     * buffers tail that is not seekable yet until it has played enough.
     */
    val availableSeekDuration: Long?

    /**
     * Duration of audio in milliseconds that can be stored in the circular buffer, i.e. total
     * seekable duration.
     *
     * @see availableSeekDuration
     * @return time to live in milliseconds
     */
    val timeToLive : Long

    /**
     * Decides on isPlaying, not isPlayWhenReady, so any state in which isPlaying is false is sent
     * to playOrResume.
     */
    fun togglePlayPause() {
        if (isPlaying) {
            pause()
        } else {
            playOrResume()
        }
    }

    /**
     * resume() is chosen only when isPaused is true; every other state goes through play().
     */
    fun playOrResume() {
        if (isPaused) {
            resume()
        } else {
            play()
        }
    }

    fun disconnectRemote()

    /**
     * The four added events have empty default bodies, so an implementer overrides only the ones
     * it needs.
     */
    interface Callback : SbtPlayer.Listener {
        fun onSwitchToLive(station: Station?) {}
        fun onSwitchToOnDemand(segment: Segment?) {}
        fun onPrerollStarted() {}
        fun onSgRewindShiftChanged(shiftSeconds: Int) {}

        // Forwards each event to every contained callback in iteration order; an exception thrown
        // by one callback leaves the loop, so later callbacks miss that event.
        class Composite : ListContainer<Callback>(), Callback {
            override fun onPlayerStateChanged(state: PlaybackState, playWhenReady: Boolean) {
                for (callback in this) {
                    callback.onPlayerStateChanged(state, playWhenReady)
                }
            }

            override fun onItemTransition(
                src: SbtMediaSource,
                item: SbtMediaItem,
                index: Int
            ) {
                for (callback in this) {
                    callback.onItemTransition(src, item, index)
                }
            }

            override fun onError(error: SbtPlayerException) {
                for (callback in this) {
                    callback.onError(error)
                }
            }

            override fun onAdEvent(adEvent: AdEvent) {
                for (callback in this) {
                    callback.onAdEvent(adEvent)
                }
            }

            override fun onSwitchToLive(station: Station?) {
                for (callback in this) {
                    callback.onSwitchToLive(station)
                }
            }

            override fun onSwitchToOnDemand(segment: Segment?) {
                for (callback in this) {
                    callback.onSwitchToOnDemand(segment)
                }
            }

            override fun onPrerollStarted() {
                for (callback in this) {
                    callback.onPrerollStarted()
                }
            }

            override fun onSgRewindShiftChanged(shiftSeconds: Int) {
                for (callback in this) {
                    callback.onSgRewindShiftChanged(shiftSeconds)
                }
            }
        }
    }

    /**
     * Being a fun interface, it can be registered as a lambda taking the six values.
     */
    fun interface OnTimelineChangeListener {
        /**
         * Called with the current position, duration and buffered position of the timeline,
         * each flagged whether it has changed.
         */
        fun onTimelineChange(
            position: Long,
            positionChanged: Boolean,
            duration: Long,
            durationChanged: Boolean,
            buffered: Long,
            bufferedChanged: Boolean
        )
    }

    companion object {

        /**
         * User-friendly error message for UI.
         */
        fun getUiErrorMessage(error: SbtPlayerException): String {
            // Errors that carry an IOException anywhere Exceptions.findCause looks in their cause
            // chain map to the connection message; all others map to the generic playback message.
            val msgId = if (Exceptions.findCause(
                    error, IOException::class.java
                ) != null
            ) R.string.player_connection_error else R.string.player_playback_error
            return Res.str(msgId)
        }

        fun Player.isPlayingHls() : Boolean {

            // Copied into a local so the null check below smart-casts; the interface property's
            // getter could return a different value on each read.
            val stream = stream

            // All conditions must hold: live mode, a stream, an engine other than the two rewind
            // engines, and a URL inferred as M3U8. For example a live M3U8 stream on SGRewind
            // gives false.
            val isM3U8Playing  =  isLiveMode && stream != null &&
                    stream.audioEngine != AudioEngine.SGRewind &&
                    stream.audioEngine != AudioEngine.AWRewind &&
                    stream.url?.let { url ->  MediaType.inferFromUrl(url) }?.takeIf { MediaType.M3U8 == it } != null

            return isM3U8Playing
        }
    }
}
