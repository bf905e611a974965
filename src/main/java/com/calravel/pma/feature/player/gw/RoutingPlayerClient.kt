/*
 * Implements the Player interface by sending each call to either a local or a service player
 * client, picking one per call from the router's answer for that operation. Commands, queries and
 * accessors go through dispatch, which reruns a failed service call on the local client after
 * logging it and reporting it to the router. Listener registration, underlyingLocalPlayer and
 * sgRewindShiftSeconds skip the router and always use the local client. The class keeps no player
 * state of its own; every value it returns comes from one of the two clients.
 */
package com.calravel.pma.feature.player.gw

import android.util.Log
import android.view.ViewGroup
import com.calravel.component.OnSegmentChangedListener
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtPlayer
import com.calravel.player.stream.icy.OnIcyMetadataListener
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.Stream
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.SkipStatus
import javax.inject.Inject

/**
 * Injected with both clients and the router, and acts as the single Player the rest of the feature
 * talks to.
 */
class RoutingPlayerClient @Inject constructor(
    private val localPlayerClient: LocalPlayerClient,
    private val servicePlayerClient: ServicePlayerClient,
    private val router: PlayerCommandRouter
) : Player {

    companion object {
        /**
         * Log tag used only for the warning written when a service call fails.
         */
        private const val TAG = "RoutingPlayerClient"
    }

    // Runs the call on the client chosen by the router; a failing service call
    // is reported to the router and retried on the local client.
    private inline fun <R> dispatch(
        operation: PlayerOp,
        execute: (Player) -> R
    ): R {
        // The router is asked again on every call, so two calls in a row can reach different
        // clients. The when has no else branch, so Route has exactly the Local and Service cases.
        return when (router.route(operation)) {
            Route.Local -> execute(localPlayerClient)
            Route.Service -> try {
                execute(servicePlayerClient)
            } catch (t: Throwable) {
                Log.w(
                    TAG,
                    "Service client execution failed for operation ${operation.name}",
                    t
                )
                // The failure is reported before the retry. If markServiceFailure itself throws,
                // the local call does not run and that throwable reaches the caller.
                router.markServiceFailure(operation, t)
                // Nothing catches a second failure here, so an exception from the local client
                // goes straight to the caller.
                execute(localPlayerClient)
            }
        }
    }

    // Command operations
    override fun setLiveDataAndSwitch(station: Station?) {
        // A null station is passed on unchanged, and the chosen client decides how to handle it.
        dispatch(PlayerOp.SET_LIVE_DATA_AND_SWITCH) {
            it.setLiveDataAndSwitch(station)
        }
    }

    override fun setLiveDataAndSwitchIfPlayableAndLiveModeAndIdle(station: Station?) {
        dispatch(PlayerOp.SET_LIVE_DATA_AND_SWITCH_IF_PLAYABLE_AND_LIVE_MODE_AND_IDLE) {
            it.setLiveDataAndSwitchIfPlayableAndLiveModeAndIdle(
                station
            )
        }
    }

    override fun playLive() {
        dispatch(PlayerOp.PLAY_LIVE) { it.playLive() }
    }

    override fun playVideo(item: SbtMediaItem) {
        dispatch(PlayerOp.PLAY_VIDEO) { it.playVideo(item) }
    }

    override fun playOnDemand(
        segment: Segment?,
        parentCollectionArt: String?,
        playWhenReady: Boolean,
        fireEvent: Boolean
    ) {
        // All four arguments are forwarded as given. Whether playback starts at once and whether
        // an event fires depend on the client that receives them.
        dispatch(PlayerOp.PLAY_ON_DEMAND) {
            it.playOnDemand(
                segment,
                parentCollectionArt,
                playWhenReady,
                fireEvent
            )
        }
    }

    override fun setSegments(segments: Collection<Segment>?, parentCollectionArt: String?) {
        dispatch(PlayerOp.SET_SEGMENTS) {
            it.setSegments(
                segments,
                parentCollectionArt
            )
        }
    }

    override fun play() {
        dispatch(PlayerOp.PLAY) { it.play() }
    }

    override fun pause() {
        dispatch(PlayerOp.PAUSE) { it.pause() }
    }

    override fun resume() {
        dispatch(PlayerOp.RESUME) { it.resume() }
    }

    override fun stop() {
        dispatch(PlayerOp.STOP) { it.stop() }
    }

    /**
     * Absolute and relative seeks use separate PlayerOp values, so the router can send them to
     * different clients.
     */
    override fun seekTo(positionMs: Long) {
        dispatch(PlayerOp.SEEK_TO) { it.seekTo(positionMs) }
    }

    override fun seekRelative(deltaMs: Long) {
        dispatch(PlayerOp.SEEK_RELATIVE) { it.seekRelative(deltaMs) }
    }

    // Queries
    override val isStarted: Boolean get() {
        // Getters use dispatch too. For example, if route(IS_STARTED) gives Service and the
        // service client throws, the value returned comes from the local client.
        return dispatch(PlayerOp.IS_STARTED) { it.isStarted }
    }

    override val isPlaying: Boolean get() {
        return dispatch(PlayerOp.IS_PLAYING) { it.isPlaying }
    }

    override val isPaused: Boolean get() {
        return dispatch(PlayerOp.IS_PAUSED) { it.isPaused }
    }

    override val playbackState: SbtPlayer.PlaybackState get() {
        return dispatch(PlayerOp.PLAYBACK_STATE) { it.playbackState }
    }

    override val isPlayWhenReady: Boolean get() {
        return dispatch(PlayerOp.IS_PLAY_WHEN_READY) { it.isPlayWhenReady }
    }

    override val position: Long get() {
        return dispatch(PlayerOp.POSITION) { it.position }
    }

    override val duration: Long get() {
        return dispatch(PlayerOp.DURATION) { it.duration }
    }

    override val timeToLive: Long get() {
        return dispatch(PlayerOp.GET_TIME_TO_LIVE) { it.timeToLive }
    }

    override val availableSeekDuration: Long? get() {
        // A null result means the chosen client reported no seek duration; it is not turned into a
        // default.
        return dispatch(PlayerOp.AVAILABLE_SEEK_DURATION) { it.availableSeekDuration }
    }

    override val isLiveMode: Boolean get() {
        return dispatch(PlayerOp.IS_LIVE_MODE) { it.isLiveMode }
    }

    override val isOnDemandMode: Boolean get() {
        return dispatch(PlayerOp.IS_ON_DEMAND_MODE) { it.isOnDemandMode }
    }

    // Listeners are registered with the local client only
    override fun addCallback(callback: Player.Callback) {
        localPlayerClient.addCallback(callback)
    }

    override fun removeCallback(callback: Player.Callback) {
        // Removal only reaches the local client, matching where addCallback registered the
        // callback.
        localPlayerClient.removeCallback(callback)
    }

    override fun registerOnTimelineChangeListener(
        l: Player.OnTimelineChangeListener
    ) {
        localPlayerClient.registerOnTimelineChangeListener(l)
    }

    override fun unregisterOnTimelineChangeListener(
        l: Player.OnTimelineChangeListener
    ) {
        localPlayerClient.unregisterOnTimelineChangeListener(l)
    }

    override fun addIcyMetadataListener(listener: OnIcyMetadataListener) {
        localPlayerClient.addIcyMetadataListener(listener)
    }

    override fun removeIcyMetadataListener(listener: OnIcyMetadataListener) {
        localPlayerClient.removeIcyMetadataListener(listener)
    }

    override fun setOnSegmentChangeListener(listener: OnSegmentChangedListener?) {
        // A null listener is forwarded unchanged to the local client.
        localPlayerClient.setOnSegmentChangeListener(listener)
    }

    // Accessors and internals
    override val station: Station? get() {
        return dispatch(PlayerOp.GET_STATION) { it.station }
    }

    override val currentlyPlayingStation: Station? get() {
        return dispatch(PlayerOp.GET_CURRENTLY_PLAYING_STATION) { it.currentlyPlayingStation }
    }

    override val stream: Stream? get() {
        return dispatch(PlayerOp.GET_STREAM) { it.stream }
    }

    override val segment: Segment? get() {
        return dispatch(PlayerOp.GET_SEGMENT) { it.segment }
    }

    override fun wasStationAudioStarted(id: Int): Boolean {
        // The read and the write of this per-id flag are routed separately. A flag set through one
        // client is only seen here if WAS_STATION_AUDIO_STARTED routes to that same client.
        return dispatch(PlayerOp.WAS_STATION_AUDIO_STARTED) { it.wasStationAudioStarted(id) }
    }

    override fun setStationAudioStarted(id: Int) {
        dispatch(PlayerOp.SET_STATION_AUDIO_STARTED) { it.setStationAudioStarted(id) }
    }

    override val isRemoteSessionEnabled: Boolean get() {
        return dispatch(PlayerOp.IS_REMOTE_SESSION_ENABLED) { it.isRemoteSessionEnabled }
    }

    override fun disconnectRemote() {
        dispatch(PlayerOp.DISCONNECT_REMOTE) { it.disconnectRemote() }
    }

    override fun setVisualOutContainer(root: ViewGroup?) {
        // A null root is forwarded unchanged, and the chosen client decides what happens to its
        // video output.
        dispatch(PlayerOp.SET_VISUAL_OUT_CONTAINER) { it.setVisualOutContainer(root) }
    }

    override val bufferedPercentage: Int get() {
        return dispatch(PlayerOp.BUFFERED_PERCENTAGE) { it.bufferedPercentage }
    }

    override val underlyingLocalPlayer: SbtPlayer? get() {
        // Always the local client's player, whatever the router would choose.
        return localPlayerClient.underlyingLocalPlayer
    }

    override fun skipToNext() {
        dispatch(PlayerOp.SKIP_TO_NEXT) { it.skipToNext() }
    }

    override fun skipToPrevious() {
        dispatch(PlayerOp.SKIP_TO_PREVIOUS) { it.skipToPrevious() }
    }

    override fun setUseController(useController: Boolean) {
        dispatch(PlayerOp.SET_USE_CONTROLLER) { it.setUseController(useController) }
    }

    override val sgRewindShiftSeconds: Int get() {
        // Read from the local client directly, while sgRewindSkipStatus below goes through the
        // router. The two values can therefore come from different clients.
        return localPlayerClient.sgRewindShiftSeconds
    }

    override val sgRewindSkipStatus: SkipStatus? get() {
        // May be null, and it is passed back unchanged from whichever client handled the call.
        return dispatch(PlayerOp.SG_REWIND_SKIP_STATUS) { it.sgRewindSkipStatus }
    }

}
