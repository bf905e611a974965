/*
 * Implements Player by forwarding each call and property read to the injected PlayerImpl and
 * returning its result unchanged. The getters read impl on every access and cache nothing.
 * Ordering rules, listener lifetimes and playback state all live in PlayerImpl. Any other holder
 * of the same PlayerImpl sees the same state as this client.
 */
package com.calravel.pma.feature.player.gw

import android.view.ViewGroup
import com.calravel.component.OnSegmentChangedListener
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtPlayer
import com.calravel.player.stream.icy.OnIcyMetadataListener
import com.calravel.pma.common.rbm.entity.Program
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.Stream
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.SkipStatus
import com.calravel.pma.feature.player.data.PlayerImpl
import javax.inject.Inject

/**
 * Thin [Player] implementation backed by [PlayerImpl].
 * No business logic — just direct pass-through to [PlayerImpl].
 */
class LocalPlayerClient @Inject constructor(
    private val impl: PlayerImpl,
) : Player {

    @Deprecated(
        """Use {@link #setLiveDataAndSwitch(Station)} if {@code andSwitchTo == true} and
              {@link #setLiveDataAndSwitchIfPlayableAndLiveModeAndIdle(Station)} otherwise."""
    )
    /**
     * Both arguments are forwarded as given, so the switching behaviour for either andSwitchTo
     * value is whatever PlayerImpl does with it.
     */
    override fun setLiveData(station: Station?, andSwitchTo: Boolean) =
        impl.setLiveData(station, andSwitchTo)

    @Deprecated("Use Playback Enqueuer")
    override fun setLiveDataAndSwitch(station: Station?) = impl.setLiveDataAndSwitch(station)

    @Deprecated("Use Playback Enqueuer")
    override fun setLiveDataAndSwitchIfPlayableAndLiveModeAndIdle(station: Station?) =
        impl.setLiveDataAndSwitchIfPlayableAndLiveModeAndIdle(station)

    /**
     * The station overload passes the station to impl. The no-argument overload below passes none,
     * so PlayerImpl decides what plays.
     */
    override fun playLive(station: Station) = impl.playLive(station)

    override fun playLive() = impl.playLive()

    override fun playVideo(item: SbtMediaItem) = impl.playVideo(item)

    /**
     * All four arguments pass through in order. How a null segment and the playWhenReady and
     * fireEvent flags are handled is decided by PlayerImpl.
     */
    override fun playOnDemand(
        segment: Segment?,
        parentCollectionArt: String?,
        playWhenReady: Boolean,
        fireEvent: Boolean,
    ) = impl.playOnDemand(segment, parentCollectionArt, playWhenReady, fireEvent)

    /**
     * The segments collection may be null and is forwarded as is, together with the parent art.
     */
    override fun setSegments(segments: Collection<Segment>?, parentCollectionArt: String?) =
        impl.setSegments(segments, parentCollectionArt)

    override fun playOnDemandSegment(
        segment: Segment,
        program: Program?,
        imageUrl: String?,
        playWhenReady: Boolean,
    ) = impl.playOnDemandSegment(segment, program, imageUrl, playWhenReady)

    override fun playOrResume() = impl.playOrResume()

    override fun play() = impl.play()

    override fun pause() = impl.pause()

    override fun resume() = impl.resume()

    override fun stop() = impl.stop()

    /**
     * seekTo takes an absolute position in milliseconds, while seekRelative below takes an offset
     * in milliseconds.
     */
    override fun seekTo(positionMs: Long) = impl.seekTo(positionMs)

    override fun seekRelative(deltaMs: Long) = impl.seekRelative(deltaMs)

    /**
     * Each get() reads impl afresh, so none of these values can go stale relative to PlayerImpl.
     */
    override val timeToLive: Long get() = impl.timeToLive

    override val isStarted: Boolean get() = impl.isStarted
    override val isPlaying: Boolean get() = impl.isPlaying
    override val isPaused: Boolean get() = impl.isPaused
    override val playbackState: SbtPlayer.PlaybackState get() = impl.playbackState
    override val isPlayWhenReady: Boolean get() = impl.isPlayWhenReady
    override val position: Long get() = impl.position
    override val duration: Long get() = impl.duration
    /**
     * This is nullable, unlike duration, and passes through whatever null PlayerImpl reports.
     */
    override val availableSeekDuration: Long? get() = impl.availableSeekDuration
    override val sgRewindShiftSeconds: Int get() = impl.sgRewindShiftSeconds
    override val sgRewindSkipStatus: SkipStatus? get() = impl.sgRewindSkipStatus
    override val isLiveMode: Boolean get() = impl.isLiveMode
    override val isOnDemandMode: Boolean get() = impl.isOnDemandMode
    override val station: Station? get() = impl.station
    override val currentlyPlayingStation: Station? get() = impl.currentlyPlayingStation
    override val stream: Stream? get() = impl.stream
    override val segment: Segment? get() = impl.segment

    /**
     * Pairs with wasStationAudioStarted. Both key on the station id, and the recorded flags are
     * held in PlayerImpl.
     */
    override fun setStationAudioStarted(id: Int) = impl.setStationAudioStarted(id)
    override fun wasStationAudioStarted(id: Int): Boolean = impl.wasStationAudioStarted(id)

    override val isRemoteSessionEnabled: Boolean get() = impl.isRemoteSessionEnabled

    /**
     * This is forwarded even when isRemoteSessionEnabled is false, and any check is left to
     * PlayerImpl.
     */
    override fun disconnectRemote() = impl.disconnectRemote()

    override fun setVisualOutContainer(root: ViewGroup?) = impl.setVisualOutContainer(root)
    override val bufferedPercentage: Int get() = impl.bufferedPercentage
    /**
     * This exposes PlayerImpl's local SbtPlayer, which may be null.
     */
    override val underlyingLocalPlayer: SbtPlayer? get() = impl.underlyingLocalPlayer

    /**
     * No references to listeners or callbacks are kept here. Each add/remove pair goes straight to
     * PlayerImpl, which owns the registrations.
     */
    override fun removeIcyMetadataListener(listener: OnIcyMetadataListener) = impl.removeIcyMetadataListener(listener)
    override fun addIcyMetadataListener(listener: OnIcyMetadataListener) = impl.addIcyMetadataListener(listener)

    override fun removeCallback(callback: Player.Callback) = impl.removeCallback(callback)
    override fun addCallback(callback: Player.Callback) = impl.addCallback(callback)

    override fun registerOnTimelineChangeListener(l: Player.OnTimelineChangeListener) =
        impl.registerOnTimelineChangeListener(l)

    override fun unregisterOnTimelineChangeListener(l: Player.OnTimelineChangeListener) =
        impl.unregisterOnTimelineChangeListener(l)

    /**
     * This is a single nullable setter rather than an add/remove pair like the listeners above.
     */
    override fun setOnSegmentChangeListener(listener: OnSegmentChangedListener?) =
        impl.setOnSegmentChangeListener(listener)

    override fun skipToNext() = impl.skipToNext()
    override fun skipToPrevious() = impl.skipToPrevious()
    override fun setUseController(useController: Boolean) = impl.setUseController(useController)

    /**
     * Toggling is left to PlayerImpl rather than built here from isPlaying, play and pause.
     */
    override fun togglePlayPause() = impl.togglePlayPause()
}
