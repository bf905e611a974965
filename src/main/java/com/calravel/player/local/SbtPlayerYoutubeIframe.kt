/*
 * Plays a media item in an embedded YouTube iframe player view behind the SbtPlayerBase contract.
 * Attaching creates a YouTubePlayerView whose listener hands the ready player to setYouTubePlayer,
 * while onItemPrepared stores the item as pending. Both paths call loadVideoIfWeCan, which loads
 * only once a player and a pending item both exist, so readiness and preparation may arrive in
 * either order. A YouTubePlayerTracker bound with the player supplies position and duration, and
 * detaching clears the pending item, unbinds the player and releases the view.
 */
package com.calravel.player.local

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.ViewGroup
import androidx.core.view.get
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtPlayerException
import com.calravel.player.base.SbtPlayerBase
import com.calravel.player.util.Youtube

class SbtPlayerYoutubeIframe: SbtPlayerBase() {

    private var view: YouTubePlayerView? = null
    /**
     * Set by onItemPrepared and cleared only on detach; it stays set after loading, so binding a
     * new player loads the same item again.
     */
    private var pending: SbtMediaItem? = null
    /**
     * Null until the view reports onReady and again after detach; every control call is skipped
     * while it is null.
     */
    var youTubePlayer: YouTubePlayer? = null
    /**
     * Recreated on each player bind so position and duration never come from a previous player.
     */
    private var youTubePlayerTracker: YouTubePlayerTracker? = null
    private val youTubePlayerListener: YouTubePlayerListener = object : AbstractYouTubePlayerListener() {
        override fun onReady(youTubePlayer: YouTubePlayer) {
            this@SbtPlayerYoutubeIframe.setYouTubePlayer(youTubePlayer)
        }

        override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
            Log.w(TAG, "onError(errorReason = [${error}])")
            // Each player error is wrapped in an SbtPlayerException and passed to the base error
            // reporting.
            this@SbtPlayerYoutubeIframe.reportError(convertToSbt(error))
        }
    }

    override fun seekTo(pos: Long) {
        youTubePlayer?.also {
            // Milliseconds become fractional seconds, e.g. 90500 becomes 90.5f; seeks before the
            // player is ready are dropped.
            it.seekTo(pos / 1000f)
        }
    }

    override fun getPosition(): Long {
        // The tracker's float seconds are scaled to milliseconds, e.g. 12.345 gives 12345; -1
        // means no player is bound yet.
        return youTubePlayerTracker?.let {
            return (it.currentSecond * 1000L).toLong()
        } ?: -1
    }

    override fun getDuration(): Long {
        return youTubePlayerTracker?.let {
            return (it.videoDuration * 1000L).toLong()
        } ?: -1
    }

    /**
     * This and the two getters below always report 0.
     */
    override fun getTimeToLive(): Long {
        return 0
    }

    override fun getBufferDuration(): Long {
        return 0
    }

    override fun getLoadingPercentage(): Int {
        return 0
    }

    /**
     * Only the item is kept; index and shouldPlay are not consulted here.
     */
    override fun onItemPrepared(index: Int, item: SbtMediaItem, shouldPlay: Boolean) {
        pending = item
        loadVideoIfWeCan()
    }

    override fun doPause() {
        youTubePlayer?.pause()
    }

    override fun doPlay() {
        youTubePlayer?.play()
    }

    /**
     * Stop only pauses, so the loaded video and its position remain.
     */
    override fun doStop() {
        youTubePlayer?.pause()
    }


    override fun doInternalViewAttach(context: Context, container: ViewGroup) {
        val view = YouTubePlayerView(context)
        // black background on the inner player view
        (view.get(0) as ViewGroup).get(0).setBackgroundColor(Color.BLACK)
        view.addYouTubePlayerListener(youTubePlayerListener)
        this.view = view
        // Inserted at index 0 so any existing children of the container stay drawn above the
        // player.
        container.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun doInternalViewDetach(container: ViewGroup) {
        pending = null
        // Unbinding removes the listener and tracker from the player before the view is released.
        setYouTubePlayer(null)
        view?.release()
        container.removeView(view)
        view = null
    }

    private fun loadVideoIfWeCan() {
        val ytPlayer = youTubePlayer ?: return
        val mediaItem = pending ?: return
        onPlayerInit(mediaItem, ytPlayer)
    }

    /**
     * The start position is always 0; if no YouTube id is found, nothing loads but readiness is
     * still reported.
     */
    private fun onPlayerInit(mediaItem: SbtMediaItem, ytPlayer: YouTubePlayer) {
        Youtube.findYoutubeId(mediaItem.originalUri.toString())?.also {
            ytPlayer.loadVideo(it, 0f)
        }
        reportReady()
    }

    /**
     * Old listeners are removed first, so passing null simply unbinds; a non-null player gets a
     * fresh tracker, then the listener, then a load attempt.
     */
    internal fun setYouTubePlayer(youTubePlayer: YouTubePlayer?) {
        this.youTubePlayer?.also {
            it.removeListener(youTubePlayerListener)
            youTubePlayerTracker?.also { ytpTracker ->
                it.removeListener(ytpTracker)
            }
            this.youTubePlayer = null
            this.youTubePlayerTracker = null
        }

        youTubePlayer?.also {
            val ytpTracker = YouTubePlayerTracker()
            it.addListener(ytpTracker)
            this.youTubePlayerTracker = ytpTracker
            it.addListener(youTubePlayerListener)
        }

        this.youTubePlayer = youTubePlayer

        loadVideoIfWeCan()
    }

    companion object {
        private const val TAG = "SbtYtIframePlayer"

        private fun convertToSbt(error: PlayerConstants.PlayerError) = SbtPlayerException("YouTube player error: $error")
    }

}
