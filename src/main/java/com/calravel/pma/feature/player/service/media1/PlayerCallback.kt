/*
 * Mirrors player events into a `MediaSessionCompat` playback state. Each state change or error
 * publishes a fresh `PlaybackStateCompat` from the shared `stateBuilder`, which picks the allowed
 * actions by live or on-demand mode and adds rewind and fast-forward custom actions while HLS is
 * playing. `SessionCallback` also uses `stateBuilder` for its error states and matches the custom
 * action strings defined here.
 */
package com.calravel.pma.feature.player.service.media1

import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.calravel.player.SbtPlayer
import com.calravel.player.SbtPlayerException
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.core.mediasessionimplandroixmedia1.R
import com.calravel.pma.feature.player.Player
import com.calravel.pma.feature.player.Player.Companion.isPlayingHls

@Suppress("DEPRECATION")
@Deprecated(message = "Will be replaced by androidx.media3 implementation")
internal class PlayerCallback(
    private val session: MediaSessionCompat,
    private val player: Player
) : Player.Callback {
    /**
     * The state, position and action set are all read at call time, so each update reflects the
     * player's current mode.
     */
    override fun onPlayerStateChanged(state: SbtPlayer.PlaybackState, playWhenReady: Boolean) {
        session.setPlaybackState(
            stateBuilder(
                player = player,
                state = from(sbtPlayerState = state, playWhenReady = playWhenReady),
                position = position()
            ).build()
        )
    }

    /**
     * Publishes the same actions and position as a normal update, plus an unknown-error code and
     * the message from `Player.getUiErrorMessage`.
     */
    override fun onError(error: SbtPlayerException) {
        session.setPlaybackState(
            stateBuilder(
                player = player,
                state = PlaybackStateCompat.STATE_ERROR,
                position = position()
            ).setErrorMessage(
                PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR,
                Player.getUiErrorMessage(error)
            ).build()
        )
    }

    /**
     * Nothing is published on a mode switch; the new live or on-demand action set appears only
     * with the next state change or error.
     */
    override fun onSwitchToLive(station: Station?) {
        // do nothing
    }

    override fun onSwitchToOnDemand(segment: Segment?) {
        // do nothing
    }

    /**
     * `playWhenReady` only matters for `READY`. For example, `READY` with `playWhenReady = false`
     * gives `STATE_PAUSED`, and `READY` with `true` gives `STATE_PLAYING`. Any state not listed
     * falls through to `STATE_NONE`.
     */
    @PlaybackStateCompat.State
    private fun from(
        sbtPlayerState: SbtPlayer.PlaybackState,
        playWhenReady: Boolean,
    ): Int {
        return when (sbtPlayerState) {
            SbtPlayer.PlaybackState.IDLE -> PlaybackStateCompat.STATE_PAUSED        //TODO: is it correct?
            SbtPlayer.PlaybackState.PREPARING -> PlaybackStateCompat.STATE_BUFFERING
            SbtPlayer.PlaybackState.READY -> if (playWhenReady) {
                PlaybackStateCompat.STATE_PLAYING
            } else {
                PlaybackStateCompat.STATE_PAUSED
            }

            SbtPlayer.PlaybackState.ENDED -> PlaybackStateCompat.STATE_STOPPED      // TODO: check
            else -> PlaybackStateCompat.STATE_NONE
        }
    }

    /**
     * -1 is `PlaybackStateCompat`'s unknown-position value, reported for live mode instead of the
     * player's position.
     */
    private fun position(): Long {
        return when {
            player.isLiveMode -> -1L
            else -> player.position
        }
    }

    companion object {
        const val CUSTOM_ACTION_REWIND = "action_rewind"
        const val CUSTOM_ACTION_FF = "action_ff"

        private const val TAG = "PlayerCallback"

        /**
         * Returns the builder unbuilt so callers can still attach an error message. Examples: live
         * HLS gives the common actions only, plus the two custom seek actions. Live non-HLS gives
         * common plus fast-forward and rewind. On-demand gives common plus fast-forward, rewind,
         * previous and next, with the custom actions added if HLS is playing. Speed is always 1.0.
         */
        fun stateBuilder(
            player: Player,
            @PlaybackStateCompat.State state: Int,
            position: Long
        ): PlaybackStateCompat.Builder {
            val actions: Long = when {
                player.isLiveMode -> getCommonActions() or getLiveActions(player)
                else -> getCommonActions() or getOnDemandActions()
            }
            val isHls = player.isPlayingHls()
            return PlaybackStateCompat.Builder().apply {
                if (isHls) {
                    addCustomSeekActions(this)
                }
            }
                .setActions(actions)
                .setState(state, position, 1.0f)
        }

        /**
         * The action ids here must equal the strings `SessionCallback.onCustomAction` compares
         * against, or those buttons do nothing.
         */
        private fun addCustomSeekActions(builder: PlaybackStateCompat.Builder): PlaybackStateCompat.Builder = with(builder) {
            addCustomAction(PlayerCallback.Companion.CUSTOM_ACTION_REWIND, "Rewind", R.drawable.ic_player_rewind_10)
            addCustomAction(PlayerCallback.Companion.CUSTOM_ACTION_FF, "Fast Forward", R.drawable.ic_player_fast_forward_30)
        }

        private fun getLiveActions(player: Player): Long {
            return when {
                player.isPlayingHls() -> 0L// no seek actions for live stream
                else -> getSeekRelatedActions()
            }
        }

        private fun getOnDemandActions(): Long {
            return getSeekRelatedActions() or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        }

        private fun getCommonActions(): Long {
            return PlaybackStateCompat.ACTION_STOP or
                    PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_PLAY or
                    PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                    PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH or
                    PlaybackStateCompat.ACTION_PLAY_PAUSE
        }

        private fun getSeekRelatedActions(): Long {
            return PlaybackStateCompat.ACTION_FAST_FORWARD or PlaybackStateCompat.ACTION_REWIND
        }
    }
}
