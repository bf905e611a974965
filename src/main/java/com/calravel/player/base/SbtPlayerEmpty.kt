/*
 * Fills the SbtPlayer contract with no-ops and fixed answers, so code holding a player needs no
 * null checks. prepare does nothing, so the state never leaves IDLE and no item ever becomes
 * current.
 */
package com.calravel.player.base

import android.view.ViewGroup
import com.calravel.player.SbtMediaSource
import com.calravel.player.SbtPlayer
import com.calravel.player.SbtPlayer.PlaybackState
import com.calravel.player.stream.icy.OnIcyMetadataListener

/**
 * The player that stands in while no real one is chosen: always IDLE, plays nothing, keeps no
 * listeners.
 */
object SbtPlayerEmpty : SbtPlayer {
    override val mediaSource: SbtMediaSource? = null
    override val playbackState: PlaybackState = PlaybackState.IDLE
    override val currentItemIndex: Int = SbtPlayer.INDEX_UNSET
    /**
     * The only writable member: it keeps whatever is set, but nothing here reads it.
     */
    override var isPlayWhenReady: Boolean = false

    @Deprecated("extra entity")
    override fun isStarted(): Boolean = false
    override fun isPreparing(): Boolean = false
    override fun isPlaying(): Boolean = false
    override fun isPaused(): Boolean = false

    override fun prepare(source: SbtMediaSource, itemIndex: Int) {}
    override fun prepare(source: SbtMediaSource, resetPosition: Boolean) {}
    override fun prepare(source: SbtMediaSource) {}
    override fun hasNext(): Boolean = false
    override fun hasPrevious(): Boolean = false
    override fun next() {}
    override fun previous() {}
    override fun seekToItem(index: Int) {}
    override fun stop() {}

    /**
     * Listeners are dropped, so this player never fires a callback.
     */
    override fun addPlayerListener(listener: SbtPlayer.Listener) {}
    override fun removePlayerListener(listener: SbtPlayer.Listener) {}
    override fun setIcyMetaDataListener(listener: OnIcyMetadataListener?) {}

    /**
     * Counts and positions answer 0, whereas time to live and duration answer TIME_UNSET.
     */
    override fun getLoadingPercentage(): Int = 0
    override fun getBufferDuration(): Long = 0
    override fun getPosition(): Long = 0
    override fun getTimeToLive(): Long = SbtPlayer.TIME_UNSET
    override fun getDuration(): Long = SbtPlayer.TIME_UNSET
    override fun seekTo(pos: Long) {}

    /**
     * Visual output and controller settings are ignored, since there is nothing to show.
     */
    override fun setVisualOutContainer(visualOutContainer: ViewGroup?) {}
    override fun setUseController(useController: Boolean) {}
}
