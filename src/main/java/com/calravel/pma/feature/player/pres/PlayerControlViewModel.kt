/*
 * Drives the collapsed and expanded player control panel from Player state, channel selection and
 * the shared flags in PlayerControlHelper. Player callbacks, the selected-channel flow and user
 * clicks all lead into refreshViewState, which recomputes the display, button and color LiveData
 * in one pass. The view must call onViewLifecycleStart and onViewLifecycleStop, so that the player
 * callback is attached only while the view is started and the timeline listener stays gated by a
 * flag. Three helper LiveData are observed forever from init and released in onCleared. The
 * timeline listener enables the seek buttons based on position and buffer.
 */
package com.calravel.pma.feature.player.pres

import android.os.Handler
import android.os.Looper
import androidx.annotation.ColorInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calravel.R
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.messaging.GoogleServices
import com.calravel.player.SbtPlayer
import com.calravel.player.SbtPlayerException
import com.calravel.pma.StationService
import com.calravel.pma.StationService.Companion.isStationPlayable
import com.calravel.pma.common.rbm.data.Stations
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider
import com.calravel.pma.feature.main.interactor.CountSegmentShareMenuOptions
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.Player.Companion.isPlayingHls
import com.calravel.pma.feature.player.SkipStatus
import com.calravel.pma.feature.player.data.liverewind.LiveRewind
import com.calravel.pma.feature.player.logic.ShowPromptWhenSwitchToChannelUseCase
import com.calravel.pma.feature.player.ui.PlayerControlFragment
import com.calravel.pma.feature.player.ui.PlayerControlHelper
import javax.inject.Inject
import kotlinx.coroutines.launch

private const val SKIP_BACKWARD_IN_MILLIS = 10_000L   // 10s
private const val SKIP_FORWARD_IN_MILLIS = 30_000L

class PlayerControlViewModel @Inject constructor(
    private val player: Player,
    private val selectedChannelIdRepo: SelectedChannelIdRepo,
    private val stationService: StationService,
    private val configurationRepo: ChannelConfigProvider,
    private val countSegmentShareMenuOptions: CountSegmentShareMenuOptions,
) : ViewModel() {

    /**
     * Set only when a selected channel id resolves to a station. Used as the switch-to-live target
     * and as the fallback for channel colors.
     */
    var lastSelectedStation: Station? = null
    /**
     * Registered on the player only between onViewLifecycleStart and onViewLifecycleStop. Every
     * state event refreshes the whole view state.
     */
    private val playerCallback = object : Player.Callback {
        override fun onSwitchToLive(station: Station?) {
            refreshViewState()
        }

        override fun onSwitchToOnDemand(segment: Segment?) {
            refreshViewState()
        }

        // During the preroll the pause button shows as playing but cannot be pressed, until a
        // later refresh overwrites it.
        override fun onPrerollStarted() {
            showDisabledPause()
        }

        override fun onError(error: SbtPlayerException) {
            refreshViewState()
        }

        // The refresh runs first. Then the timeline listener is attached on READY with
        // playWhenReady and detached on IDLE or ENDED; a paused READY leaves it as it was.
        override fun onPlayerStateChanged(playbackState: SbtPlayer.PlaybackState, playWhenReady: Boolean) {
            refreshViewState()
            when (playbackState) {
                SbtPlayer.PlaybackState.IDLE,
                SbtPlayer.PlaybackState.ENDED ->
                    onStop()
                SbtPlayer.PlaybackState.PREPARING ->
                    Unit
                SbtPlayer.PlaybackState.READY ->
                    if (playWhenReady)
                        onPlay()
                    else
                        onPause()
            }
        }

        private fun onPlay() {
            startListenToTimeline()
        }

        private fun onStop() {
            stopListenToTimeline()
        }

        private fun onPause() {
        }
    }
    /**
     * True only between view start and view stop. It gates both registering and unregistering the
     * timeline listener, so nothing listens while the view is stopped.
     */
    private var enableTimelineListener: Boolean = false
    private val timelineChangeListener = object : Player.OnTimelineChangeListener {
        override fun onTimelineChange(
            position: Long,
            positionChanged: Boolean,
            duration: Long,
            durationChanged: Boolean,
            buffered: Long,
            bufferedChanged: Boolean
        ) {
            // HLS playback, and ticks where neither the position nor the buffer changed, leave the
            // seek buttons as they are.
            if (player.isPlayingHls() || !bufferedChanged && !positionChanged) {
                return
            }
            // Backward needs more than 10 s played, and forward needs more than 30 s buffered
            // ahead. For example, position 20000 with buffered 45000 leaves 25000 ahead, so
            // forward stays disabled.
            expandedSeekBackwardBtnEnabled.value = position > 10_000
            expandedSeekForwardBtnEnabled.value = buffered - position > 30_000
        }
    }
    private val _displaying = MutableLiveData<Boolean>()
    val displaying: LiveData<Boolean>
        get() = _displaying

    private val _showBufferProgressAnimated = MutableLiveData<Boolean>()
    val showBufferProgressAnimated: LiveData<Boolean>
        get() = _showBufferProgressAnimated

    private val _showLoadingIndicator = MutableLiveData<Boolean>()
    val showLoadingIndicator: LiveData<Boolean>
        get() = _showLoadingIndicator

    private val _showLoadingIndeterminate = MutableLiveData<Unit>()
    val showLoadingIndeterminate: LiveData<Unit>
        get() = _showLoadingIndeterminate

    private val _collapsedPlayPauseBtnDisplaying = MutableLiveData<Boolean>()
    val collapsedPlayPauseBtnDisplaying: LiveData<Boolean>
        get() = _collapsedPlayPauseBtnDisplaying

    /**
     * A null field means the value is not set; showDisabledPause, for example, leaves both colors
     * null.
     */
    data class PlayPauseBtnState(
        val playing: Boolean? = null,
        val enabled: Boolean? = null,
        @ColorInt val fgColor: Int? = null,
        @ColorInt val bgColor: Int? = null
    )
    val collapsedPlayPauseBtnState = MutableLiveData<PlayPauseBtnState>()

    private val _collapsedSwitchToLiveVisible = MutableLiveData<Boolean>()
    val collapsedSwitchToLiveVisible: LiveData<Boolean>
        get() = _collapsedSwitchToLiveVisible

    val switchToLiveColor = MutableLiveData<Int>()

    val collapsedPanelBgColor = MutableLiveData<Int>()

    val collapsedPanelTextColor = MutableLiveData<Int>()

    val onAirTextColor = MutableLiveData<Int>()

    /**
     * LIVE offers the selected channel by name, ON_DEMAND offers an enqueued segment, and NONE
     * hides the prompt.
     */
    sealed interface PromptType {
        data class LIVE(val channelName: String) : PromptType
        object ON_DEMAND : PromptType
        object NONE : PromptType
    }
    private val _promptPanel = MutableLiveData<PromptType>()
    val promptPanel: LiveData<PromptType>
        get() = _promptPanel

    private val _promptPlayBtnColor = MutableLiveData<Int>()
    val promptPlayBtnColor: LiveData<Int>
        get() = _promptPlayBtnColor

    private val _expandedPlaybackCtrlDisplaying = MutableLiveData<Boolean>()
    val expandedPlaybackCtrlDisplaying: LiveData<Boolean>
        get() = _expandedPlaybackCtrlDisplaying

    val expandedSeekBackwardBtnEnabled = MutableLiveData(false)

    private val _expandedStopBtnEnabled = MutableLiveData<Boolean>()
    val expandedStopBtnEnabled: LiveData<Boolean>
        get() = _expandedStopBtnEnabled

    private val _expandedPlayPauseBtnState = MutableLiveData<PlayPauseBtnState>()
    val expandedPlayPauseBtnState: LiveData<PlayPauseBtnState>
        get() = _expandedPlayPauseBtnState

    val expandedSeekForwardBtnEnabled = MutableLiveData(false)

    private val _seekBarPanelDisplaying = MutableLiveData<Boolean>()
    val seekBarPanelDisplaying: LiveData<Boolean>
        get() = _seekBarPanelDisplaying

    private val _expandedSwitchToLiveDisplaying = MutableLiveData<Boolean>()
    val expandedSwitchToLiveDisplaying: LiveData<Boolean>
        get() = _expandedSwitchToLiveDisplaying

    val prevBtnDisplaying = MutableLiveData<Boolean>()
    val nextBtnDisplaying = MutableLiveData<Boolean>()

    val displaySharePanel = MutableLiveData<Boolean>()

    /**
     * Only true forces the panel visible; false leaves the display to the next refresh.
     */
    private val mForceOnDemandVisibilityObserver = Observer<Boolean> { result ->
        if (result) {
            _displaying.value = true
        }
    }
    /**
     * A non-null segment shows the on-demand prompt and hides the panel if the segment asks for
     * that. Null clears the prompt and the forced visibility. Prompt changes are posted, so they
     * arrive after the current main-thread message, while displaying changes at once.
     */
    private val enqueuedSegmentObserver = Observer<Segment?> { result ->
        if (result != null) {
            _promptPanel.postValue(PromptType.ON_DEMAND)
            if (result.isHidePlayer) {
                _displaying.value = false
            }
        } else {
            _promptPanel.postValue(PromptType.NONE)
            PlayerControlHelper.mForceOnDemandVisibility.value = false
        }
    }
    /**
     * Works as a one-shot trigger. Resetting the shared value to null dispatches again to this
     * observer, and that null call returns at the guard.
     */
    private val forceHidePromptObserver = Observer<Unit?> {
        it ?: return@Observer
        PlayerControlHelper.forceHidePrompt.value = null
        _promptPanel.postValue(PromptType.NONE)
    }

    val handler: Handler

    init {
        // Each channel id from the repo's flow is handled on viewModelScope, which stops
        // collecting when the model is cleared.
        viewModelScope.launch {
            selectedChannelIdRepo.updates.collect { channelId ->
                onChannelSelected(channelId)
            }
        }
        // observeForever has no lifecycle owner, so these three registrations must stay paired
        // with the removals in onCleared, or the helpers keep this model alive.
        PlayerControlHelper.mForceOnDemandVisibility.observeForever(mForceOnDemandVisibilityObserver)
        PlayerControlHelper.Enqueuer.enqueuedSegmentUpdates.observeForever(enqueuedSegmentObserver)
        PlayerControlHelper.forceHidePrompt.observeForever(forceHidePromptObserver)
        handler = Handler(Looper.getMainLooper())
    }

    override fun onCleared() {
        PlayerControlHelper.mForceOnDemandVisibility.removeObserver(mForceOnDemandVisibilityObserver)
        PlayerControlHelper.Enqueuer.enqueuedSegmentUpdates.removeObserver(enqueuedSegmentObserver)
        PlayerControlHelper.forceHidePrompt.removeObserver(forceHidePromptObserver)
    }

    /**
     * An unknown id is reported as a crash and ignored, and lastSelectedStation stays unchanged.
     * Otherwise the station becomes the switch-to-live target and the helper state and autoplay
     * are updated. The LIVE prompt is posted only when automatic live start is disabled and a
     * temporary queue station is set.
     */
    private fun onChannelSelected(channelId: Int) {
        val station = stationService.getStationFromMemOrNull(channelId)
        if (station == null) {
            GoogleServices.reportCrash(
                NullPointerException("no station for id = '$channelId'")
            )
            return
        }
        lastSelectedStation = station
        PlayerControlHelper.updatePlayerState(station)
        PlayerControlHelper.autoplayIfNeeded()
        if (ShowPromptWhenSwitchToChannelUseCase()) {
            _promptPanel.postValue(PromptType.LIVE(channelName = station.name))
        } else {
            _promptPanel.postValue(PromptType.NONE)
        }
        refreshViewState()
    }

    fun showDisabledPause() {
        collapsedPlayPauseBtnState.value = PlayPauseBtnState(
            playing = true, enabled = false,
        )
        _expandedPlayPauseBtnState.value = PlayPauseBtnState(
            playing = true, enabled = false,
        )
    }

    /**
     * The collapsed play/pause button, the expanded controls and the seek bar always change
     * together.
     */
    private fun displayPlayerControls(displaying: Boolean) {
        _collapsedPlayPauseBtnDisplaying.value = displaying
        _expandedPlaybackCtrlDisplaying.value = displaying
        _seekBarPanelDisplaying.value = displaying
    }

    /**
     * A null status sets both buttons to null, not to false.
     */
    private fun displayPrevNextButtons(status: SkipStatus?) {
        prevBtnDisplaying.value = status?.canSkipPrev
        nextBtnDisplaying.value = status?.canSkipNext
    }

    /**
     * Does nothing while the view is stopped, even when called from a play click.
     */
    private fun startListenToTimeline() {
        if (enableTimelineListener) {
            player.registerOnTimelineChangeListener(timelineChangeListener)
        }
    }

    /**
     * The view stop calls this before clearing the flag, so the listener is unregistered there.
     */
    private fun stopListenToTimeline() {
        if (enableTimelineListener) {
            player.unregisterOnTimelineChangeListener(timelineChangeListener)
        }
    }

    /**
     * Attaches the timeline listener here only if the player has already started; otherwise the
     * READY callback attaches it later.
     */
    fun onViewLifecycleStart() {
        player.addCallback(playerCallback)
        enableTimelineListener = true
        if (player.isStarted) {
            startListenToTimeline()
        }
        refreshViewState()
    }

    /**
     * Removing the callback first stops further refreshes while the view is gone.
     */
    fun onViewLifecycleStop() {
        player.removeCallback(playerCallback)
        stopListenToTimeline()
        enableTimelineListener = false
    }

    /**
     * In live mode, display and prev/next follow the identified live station unless visibility is
     * forced, and the prompt clears when the playing station is the selected one. On-demand mode
     * always shows the controls and nulls prev/next. Playback flags and channel colors are then
     * applied in both modes.
     */
    fun refreshViewState() {
        val isLiveMode = player.isLiveMode
        val isPlayerReadyToUse = player.playbackState == SbtPlayer.PlaybackState.READY
        val isPreparing = player.playbackState == SbtPlayer.PlaybackState.PREPARING
        val isPlayWhenReady = player.isPlayWhenReady
        // Started means READY with playWhenReady. PREPARING also counts as playing for the
        // buttons, but it disables them.
        val isStarted = isPlayerReadyToUse && isPlayWhenReady

        if (isLiveMode) {
            displaySharePanel.value = true
            val station = NowPlayingService.identifyLiveStation()
            if (PlayerControlHelper.mForceOnDemandVisibility.value == true) {
                _displaying.value = true
            } else {
                val display = PlayerControlFragment.isPlayerCanBeShown(station)
                _displaying.value = display
                if (display) {
                    // Controls show only when the identified station exists and has a stream.
                    displayPlayerControls((station != null && Stations.hasStream(station)))
                    displayPrevNextButtons(player.sgRewindSkipStatus)
                }
            }
            val currentlyPlayingStation = player.station
            if (currentlyPlayingStation != null && currentlyPlayingStation.id == selectedChannelIdRepo.selectedChannelId) {
                _promptPanel.postValue(PromptType.NONE)
            }
        } else {
            // On-demand mode requires a current segment; a null segment throws here.
            displaySharePanel.value = countSegmentShareMenuOptions(player.segment!!) > 0
            _displaying.value = true
            displayPlayerControls(true)
            displayPrevNextButtons(status = null)
            _collapsedPlayPauseBtnDisplaying.value = true
        }
        _showLoadingIndicator.value = isPreparing
        _collapsedSwitchToLiveVisible.value = shouldDisplaySwitchToLiveCollapsed()
        _expandedPlayPauseBtnState.value = PlayPauseBtnState(
            playing = isPreparing || isStarted,
            enabled = !isPreparing,
        )
        _expandedStopBtnEnabled.value = isPreparing || isPlayerReadyToUse
        // Seek buttons are forced off whenever the player is not READY. When it is READY, only the
        // timeline listener enables them.
        if (!isPlayerReadyToUse) {
            expandedSeekBackwardBtnEnabled.value = false
            expandedSeekForwardBtnEnabled.value = false
        }
        _expandedSwitchToLiveDisplaying.value = shouldDisplaySwitchToLiveExpanded()

        // Colors follow the playing station, else the last selected one. With neither, the panel
        // colors stay as they were and the play button gets null colors.
        val station = player.currentlyPlayingStation ?: lastSelectedStation
        var fgColor: Int? = null
        var bgColor: Int? = null
        if (station != null) {
            // Every station that reaches this point must have a channel config, or this line
            // throws.
            val config = configurationRepo.getChannelConfig(station.id)!!
            fgColor = config.compressed_play_pause_button_color
            bgColor = config.player_main_play_btn_gb
            _promptPlayBtnColor.value = fgColor
            switchToLiveColor.value = config.return_to_live_text_color
            collapsedPanelBgColor.value = config.compressed_player_background
            collapsedPanelTextColor.value = config.compressed_player_text
            onAirTextColor.value = config.on_air_text_color
        }
        collapsedPlayPauseBtnState.value = PlayPauseBtnState(
            playing = isPreparing || isStarted,
            enabled = !isPreparing,
            fgColor = fgColor,
            bgColor = bgColor,
        )
    }

    /**
     * The collapsed view hides switch-to-live while playing; the expanded view shows it whenever
     * switching is possible.
     */
    private fun shouldDisplaySwitchToLiveCollapsed() =
        canSwitchToLive(player, lastSelectedStation) && !player.isPlaying

    private fun shouldDisplaySwitchToLiveExpanded() =
        canSwitchToLive(player, lastSelectedStation)

    /**
     * For example, live on station A with a playable B selected gives true, and live on the
     * selected station gives false. On-demand with a playable selection gives true.
     */
    private fun canSwitchToLive(sourcePlayer: Player, station: Station?) =
        isStationPlayable(station) &&
            (sourcePlayer.isOnDemandMode ||
                sourcePlayer.currentlyPlayingStation != null && sourcePlayer.currentlyPlayingStation != station)

    /**
     * isPlaying is read after the click has been handled. So the one-shot loading signal fires
     * whenever the player is not playing at that point, including right after a pause.
     */
    fun onUserClickCollapsedPlayPause() {
        onUserClickExpandedPlayPause()
        if (!player.isPlaying) {
            _showLoadingIndeterminate.value = Unit
        }
    }

    fun onUserClickCollapsedSwitchToLive() = onUserClickExpandedSwitchToLive()

    fun onUserClickExpandedForward() {
        // A 30 s jump, which matches the buffer-ahead threshold that enables the forward button.
        player.seekRelative(30_000)
    }

    fun onUserClickExpandedStop() {
        SeekBarViewModel.sgRewindSeekingFlag = false
        player.stop()
        // The buffer animation is triggered only when the resource flag enables a decreasing
        // buffer bar.
        val isDecreasingBuffering = Res.bool(R.bool.showBufferProgressBarDecreasing)
        if (isDecreasingBuffering) {
            _showBufferProgressAnimated.value = true
        }
    }

    /**
     * Playing pauses and notifies LiveRewind, and paused resumes. Any other state starts playback
     * and tries to attach the timeline listener, which works only while the view is started.
     */
    fun onUserClickExpandedPlayPause() {
        if (player.isPlaying) {
            player.pause()
            LiveRewind.onUserClickPause(player)
        } else if (player.isPaused) {
            player.resume()
        } else {
            player.play()
            startListenToTimeline()
        }
    }

    fun onUserClickExpandedBackward() {
        // A 10 s jump back, which matches the position threshold that enables the backward button.
        player.seekRelative(-10_000)
    }

    fun onUserClickExpandedSwitchToLive() {
        // Passes lastSelectedStation, which stays null until a channel id has resolved to a
        // station.
        player.setLiveDataAndSwitch(lastSelectedStation)
    }

    /**
     * The prompt is set directly, not posted, so it hides at once. Clearing the forced visibility
     * lets the refresh recompute the display.
     */
    fun onUserClickPromptPanelClose() {
        _promptPanel.value = PromptType.NONE
        PlayerControlHelper.mForceOnDemandVisibility.value = false
        refreshViewState()
    }

    fun onUserClickExpandedNext() {
        player.skipToNext()
        // Prev/next visibility is refreshed from the player's skip status right after the skip.
        displayPrevNextButtons(player.sgRewindSkipStatus)
    }

    fun onUserClickExpandedPrevious() {
        player.skipToPrevious()
        displayPrevNextButtons(player.sgRewindSkipStatus)
    }

}
