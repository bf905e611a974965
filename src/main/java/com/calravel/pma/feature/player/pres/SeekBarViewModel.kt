/*
 * Turns player timeline and state callbacks into LiveData for a seek bar: positions in whole
 * seconds, left and right labels, a text colour and an enabled, paused or disabled state.
 * startListen attaches a player callback, and also a timeline listener if the player has already
 * started. State changes then pass through onPlayerReady, onPlayerIdleOrEnded or onPlayerError
 * into goPlay, goPause or goStop. goPlay registers the timeline listener again only while
 * listenToTimelineChange is set. sgRewindSeekingFlag lives in the companion, so every instance
 * shares it.
 */
package com.calravel.pma.feature.player.pres

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calravel.App
import com.calravel.R
import com.calravel.player.SbtPlayer
import com.calravel.player.SbtPlayerException
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.Player.Companion.isPlayingHls
import com.calravel.pma.feature.player.data.PlayerImpl
import com.calravel.pma.feature.player.data.liverewind.LiveRewind

import javax.inject.Inject

import kotlin.jvm.JvmInline

import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class SeekBarViewModel @Inject constructor(
    private val player: Player,
    channelIdRepo: SelectedChannelIdRepo,
    configRepo: ChannelConfigProvider
) : ViewModel() {
    val seekBarState = MutableLiveData<SeekBarState>()

    // unit is second
    val seekCurrentPos = MutableLiveData<Seconds>()
    val seekMaxPos = MutableLiveData<Seconds>()

    // availablePos: start of seek-able range, aka DVR
    val seekAvailablePos = MutableLiveData<Seconds>()

    // remaining time text, or the live label when close to the head of live
    val rightText = MutableLiveData<CharSequence>()

    // elapsed position text, shown only when not in live mode
    val leftText = MutableLiveData<CharSequence>()

    // seekbar text color from the channel config
    val seekTextColor = MutableLiveData<Int>()

    // whether timeline changes should be listened to while playing
    private var listenToTimelineChange = false
    private val onTimelineChangeListener =
        Player.OnTimelineChangeListener { currentPos, currentChanged, maxPos, maxChanged, availablePos, availableChanged ->
            if (player.isPlayingHls()) {
                seekCurrentPos.value = Seconds(1)
                seekMaxPos.value = Seconds(1)
                seekAvailablePos.value = Seconds(1)
                leftText.value = null
                rightText.value = fmtRightText(0)
                return@OnTimelineChangeListener
            }

            // Each value is rewritten only when its changed flag is set, and milliseconds are
            // truncated to seconds.
            if (currentChanged) {
                seekCurrentPos.value = Seconds.asMillisToSeconds(currentPos)
            }

            if (maxChanged) {
                seekMaxPos.value = Seconds.asMillisToSeconds(maxPos)
            }

            if (availableChanged) {
                seekAvailablePos.value = Seconds.asMillisToSeconds(availablePos)
            }

            // Live mode with current 30000 and available 10000 gives 20000 ms, which is past the
            // live window and so is formatted from 20 seconds. Non-live mode with current 30000
            // and max 90000 gives -60000, formatted from -60.
            if (availableChanged || currentChanged) {
                val remainingTime = if (player.isLiveMode) {
                    currentPos - availablePos
                } else {
                    // This runs after the availableChanged update above, so once started the
                    // duration overwrites that value.
                    if (player.isStarted) {
                        // refresh the available range from the current duration
                        seekAvailablePos.value = Seconds.asMillisToSeconds(player.duration)
                    }

                    leftText.value = ChainFormatter.format(Seconds.asMillisToSeconds(currentPos).value)
                    currentPos - maxPos
                }

                rightText.value = fmtRightText(remainingTime)
            }
        }

    fun isAtHeadOfLive(): Boolean {
        // Head of live means live mode with a position under 5000 ms.
        return player.isLiveMode && player.position < TIME_TO_LIVE_HEAD_ACCURACY
    }

    fun startListen() {
        listenToTimelineChange = true
        // If the player has not started yet, goPlay registers the listener once READY arrives with
        // playWhenReady set.
        if (player.isStarted) {
            player.registerOnTimelineChangeListener(onTimelineChangeListener)
        }
        player.addCallback(playerCallbacks)
    }

    fun stopListen() {
        listenToTimelineChange = false
        player.unregisterOnTimelineChangeListener(onTimelineChangeListener)
        player.removeCallback(playerCallbacks)
    }

    fun onUserSeekTo(sec: Seconds) {
        player.seekTo(Seconds.toMillis(sec))
    }

    /////////////////////////////////////////////////////////////////////////////
    // privates
    //

    private val playerCallbacks = object : Player.Callback {
        override fun onPlayerStateChanged(
            state: SbtPlayer.PlaybackState,
            playWhenReady: Boolean
        ) {
            when (state) {
                // PREPARING leaves every LiveData untouched.
                SbtPlayer.PlaybackState.PREPARING -> Unit // do nothing

                SbtPlayer.PlaybackState.READY -> {
                    onPlayerReady(playWhenReady)
                }

                SbtPlayer.PlaybackState.IDLE,
                SbtPlayer.PlaybackState.ENDED -> {
                    onPlayerIdleOrEnded()
                }
            }
        }

        override fun onError(error: SbtPlayerException) {
            onPlayerError()
        }

        override fun onSgRewindShiftChanged(shiftSec: Int) {
            // Any nonzero shift marks rewind seeking as in progress; zero clears it.
            sgRewindSeekingFlag = shiftSec != 0
        }
    }

    internal fun onPlayerReady(playWhenReady: Boolean) {
        if (playWhenReady) {
            goPlay()
        } else {
            goPause()
        }
    }

    internal fun onPlayerIdleOrEnded() {
        // Unregisters only when listening is on, while goStop below still resets the bar.
        if (listenToTimelineChange) {
            player.unregisterOnTimelineChangeListener(onTimelineChangeListener)
        }
        goStop()
    }

    internal fun onPlayerError() {
        sgRewindSeekingFlag = false
        goStop()
    }

    private fun goPlay() {
        // A user pause returns before anything is changed, including seekBarState.
        if (LiveRewind.pausedByUser) return

        if (player.isLiveMode) {
            seekMaxPos.value = Seconds.asMillisToSeconds(player.duration)
            player.availableSeekDuration?.let {
                seekAvailablePos.value = Seconds.asMillisToSeconds(it)
            }
            leftText.value = null
            // Only the first live goPlay after a shift uses this branch, because the flag is
            // cleared here. For example, position 12000 with bufferDuration 2000 gives 10000,
            // which is formatted from 10 seconds. A player that is not a PlayerImpl subtracts
            // nothing.
            if (sgRewindSeekingFlag) {
                sgRewindSeekingFlag = false
                rightText.value =
                    fmtRightText(player.position - ((player as? PlayerImpl)?.bufferDuration
                        ?: 0L))
            } else {
                rightText.value = fmtRightText(0)
            }
        } else {
            seekMaxPos.value = Seconds.asMillisToSeconds(player.duration)
        }

        if (listenToTimelineChange) {
            player.registerOnTimelineChangeListener(onTimelineChangeListener)
        }

        seekBarState.value = SeekBarState.SEEK_BAR_STATE_ENABLED
    }

    private fun goPause() {
        seekBarState.value = SeekBarState.SEEK_BAR_STATE_PAUSED
    }

    private fun goStop() {
        if (LiveRewind.pausedByUser) return

        seekBarState.value = SeekBarState.SEEK_BAR_STATE_DISABLED

        // While rewind seeking is in progress, the right label keeps its last text.
        if (!sgRewindSeekingFlag) {
            rightText.value = ""
        }

        seekCurrentPos.value = Seconds(0)
        // Live mode zeroes the whole range. Non-live mode clears only the left label and keeps max
        // and available.
        if (player.isLiveMode) {
            seekAvailablePos.value = Seconds(0)
            seekMaxPos.value = Seconds(0)
        } else {
            leftText.value = null
        }
    }

    /**
     * Only sets the flag. Registration follows at the next goPlay, and unregistration at the next
     * idle or end.
     */
    fun setListenToTimelineChange(b: Boolean) {
        listenToTimelineChange = b
    }

    // near the head of live the live label is shown instead of the time
    private fun fmtRightText(remainingTime: Long): String {
        // Because the values are integers, the window is -5000 through 5000 ms inclusive. So 4999
        // shows the live label, while -6000 is formatted from -6 seconds.
        return if (player.isLiveMode && (-TIME_TO_LIVE_HEAD_ACCURACY <= remainingTime && remainingTime < TIME_TO_LIVE_HEAD_ACCURACY + 1)) {
            App.ctx()!!.getString(R.string.player_control_live)
        } else {
            // Outside live mode the time is always formatted, even when it is near zero.
            ChainFormatter.format(Seconds.asMillisToSeconds(remainingTime).value)
        }
    }

    companion object {
        /**
         * Five seconds in milliseconds, used both for the head-of-live check and for the
         * live-label window.
         */
        const val TIME_TO_LIVE_HEAD_ACCURACY = 5 * 1000L

        // tells whether SG rewind seeking is in progress
        var sgRewindSeekingFlag: Boolean = false
    }

    enum class SeekBarState {
        SEEK_BAR_STATE_DISABLED,
        SEEK_BAR_STATE_PAUSED,
        SEEK_BAR_STATE_ENABLED
    }

    @JvmInline
    value class Seconds(val value: Int) : Comparable<Seconds> {
        override fun compareTo(other: Seconds): Int {
            return this.value.compareTo(other.value)
        }

        operator fun unaryMinus(): Seconds = Seconds(-value)

        companion object {
            // Integer division truncates toward zero, so 1999 becomes 1 and -1999 becomes -1.
            fun asMillisToSeconds(v: Long) = Seconds((v / 1000).toInt())

            // Multiplies as Long, so 3 becomes 3000.
            fun toMillis(v: Seconds): Long = v.value * 1000L
        }
    }

    init {
        viewModelScope.launch {
            // Each emitted channel id fetches that channel's config, which must be non-null here.
            // It updates the text colour and clears the shared rewind flag.
            channelIdRepo.getUpdates()
                .map {
                    configRepo.getChannelConfig(it)!!.player_control_seekbar_text
                }.collect {
                    seekTextColor.value = it
                    sgRewindSeekingFlag = false
                }
        }
    }
}
