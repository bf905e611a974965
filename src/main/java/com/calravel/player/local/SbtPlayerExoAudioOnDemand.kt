/*
 * Plays on-demand audio items on an ExoPlayer from the global factory and reports its state to the
 * base player. Each prepared item becomes a playlist of media sources, one per resolved URI, each
 * clipped to the item's allowed length. The inner listener maps player states to ready and ended
 * reports, retries failing items after a delay up to a configured count, and forwards ICY metadata
 * to a registered listener. Stopping cancels any pending retry before resetting the player.
 */
package com.calravel.player.local

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.media3.common.C
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.extractor.metadata.icy.IcyInfo
import com.calravel.commons.android.app.BaseApp
import com.calravel.commons.lang.MathUtils
import com.calravel.player.Config
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtPlayer
import com.calravel.player.base.SbtPlayerBase
import com.calravel.player.stream.icy.IcyMetadataParser
import com.calravel.player.stream.icy.OnIcyMetadataListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class SbtPlayerExoAudioOnDemand(private val context: Context) : SbtPlayerBase() {

    companion object {
        private val TAG: String = SbtPlayerExoAudioOnDemand::class.java.simpleName
    }

    private var icyMetadataListener: OnIcyMetadataListener? = null

    /**
     * The upper bound passed is pos itself while the duration is unknown, so only the lower bound
     * of 0 constrains it then.
     */
    override fun seekTo(pos: Long) {
        val duration = exoPlayer.duration
        val clamped = MathUtils.clamp(pos, 0, if (duration == C.TIME_UNSET) pos else duration)
        exoPlayer.seekTo(clamped)
    }

    override fun getPosition(): Long =
        exoPlayer.currentPosition

    /**
     * Converts ExoPlayer's unknown-duration marker into the player's own.
     */
    override fun getDuration(): Long {
            val duration = exoPlayer.duration
            return if (duration == C.TIME_UNSET) SbtPlayer.TIME_UNSET else duration
        }

    override fun getLoadingPercentage(): Int =
        exoPlayer.bufferedPercentage

    /**
     * Reports the full duration rather than the amount actually buffered.
     */
    override fun getBufferDuration(): Long =
        getDuration()

    private val exoPlayerMediaSourceFactory = ExoPlayerMediaSourceFactory(context)

    private var sourcesToPlay: List<MediaSource>? = null

    /**
     * Properties initialize in declaration order, so exoPlayer and exoPlayerListener must stay
     * above the init block that joins them.
     */
    private val exoPlayer: ExoPlayer = SbtPlayer.GlobalConfig.internalOnDemandExoPlayerFactory.invoke(context)

    private val exoPlayerListener = ExoPlayerListener()

    private var retryDisposable: Disposable? = null

    private val config = Config.Builder().build()

    init {
        exoPlayer.addListener(exoPlayerListener)
    }

    override fun getTimeToLive(): Long =
        C.TIME_UNSET

    override fun setIcyMetaDataListener(listener: OnIcyMetadataListener?) {
        icyMetadataListener = listener
    }

    override fun onItemPrepared(index: Int, item: SbtMediaItem, shouldPlay: Boolean) {
        // A null resolvedUris leaves sourcesToPlay null, and prepareExoPlayer then only logs a
        // warning.
        sourcesToPlay = item.resolvedUris?.map { uri ->
            exoPlayerMediaSourceFactory.createMediaSource(uri, limitDurationTo = item.maxAllowedDurationMs)
        }?.toList()
        // INDEX_UNSET skips the seek, so playback starts at the default position of the first
        // source.
        prepareExoPlayer(shouldPlay, SbtPlayer.INDEX_UNSET)
    }

    override fun doPause() {
        exoPlayer.playWhenReady = false
    }

    override fun doPlay() {
        exoPlayer.playWhenReady = true
    }

    override fun doStop() {
        // Disposing the pending retry keeps a scheduled re-prepare from restarting playback after
        // stop.
        retryDisposable?.dispose()
        retryDisposable = null
        // The listener is detached while the player is stopped and rewound, then attached again
        // for the next item.
        exoPlayer.removeListener(exoPlayerListener)
        exoPlayer.stop()
        exoPlayer.seekToDefaultPosition()
        exoPlayer.addListener(exoPlayerListener)
    }

    private fun prepareExoPlayer(shouldPlay: Boolean, windowIndex: Int) {
        sourcesToPlay?.let {
            // playWhenReady is set before prepare, so when shouldPlay is true the player starts as
            // soon as it reaches READY.
            exoPlayer.playWhenReady = shouldPlay
            exoPlayer.setMediaSources(it)
            // A retry passes the failing window index, so playback resumes at that item rather
            // than at the first.
            if (windowIndex != SbtPlayer.INDEX_UNSET) exoPlayer.seekToDefaultPosition(windowIndex)
            exoPlayer.prepare()
        } ?: run {
            Log.w(TAG, "prepareExoPlayer: no sources to play")
        }
    }

    private inner class ExoPlayerListener : Player.Listener {

        private var indexUnderError = SbtPlayer.INDEX_UNSET
        private var errorCount: Int = 0

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_IDLE -> Log.d(TAG, "onPlayerStateChanged(): playbackState Changed to STATE_IDLE")
                Player.STATE_BUFFERING -> Log.d(TAG, "onPlayerStateChanged(): playbackState Changed to STATE_BUFFERING")
                Player.STATE_READY -> {
                    Log.d(TAG, "onPlayerStateChanged(): playbackState Changed to STATE_READY")
                    reportReady()
                }
                Player.STATE_ENDED -> {
                    Log.d(TAG, "onPlayerStateChanged(): playbackState Changed to STATE_ENDED")
                    reportEnded()
                }
            }
        }

        /**
         * Play and pause changes are only reported while READY; during buffering, the later READY
         * transition does the reporting.
         */
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (exoPlayer.playbackState == Player.STATE_READY) reportReady(playWhenReady)
        }

        /**
         * For example, with maxRetryAttemptsCount 3, errors on one index give counts 0, 1 and 2,
         * and each schedules a retry. The fourth error reaches 3, resets the count and reports the
         * item as ended. An error on a different index restarts the count at 0.
         */
        override fun onPlayerError(error: PlaybackException) {
            val currentIndex = exoPlayer.currentWindowIndex
            when (currentIndex) {
                indexUnderError -> errorCount++
                else -> {
                    Log.i(TAG, "Recovery: first error for this index: $currentIndex")
                    errorCount = 0
                    indexUnderError = currentIndex
                }
            }
            if (errorCount < config.maxRetryAttemptsCount) {
                // After the configured delay, the retry runs on the main thread and re-prepares
                // all sources, seeking to the failed index and playing.
                retryDisposable = Completable.timer(config.timeToWaitBeforeConnectionRetry, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { prepareExoPlayer(true, currentIndex) }
            } else {
                errorCount = 0
                reportEnded()
            }
        }

        private fun showToastError(error: PlaybackException) {
            Toast.makeText(BaseApp.getInstance(), """
                        $TAG
                        Error: ${error.message}
                        """.trimIndent(), Toast.LENGTH_SHORT).show()
        }

        override fun onMetadata(metaData: Metadata) {
            icyMetadataListener?.let { findAndPushIcyMetadata(it, metaData) }
        }

        /**
         * Each IcyInfo entry is parsed and pushed separately; other metadata entries are ignored.
         */
        private fun findAndPushIcyMetadata(icyListener: OnIcyMetadataListener, metadata: Metadata) {
            for (i in 0 until metadata.length()) {
                val entry = metadata.get(i)
                if (entry is IcyInfo) {
                    val icyMetadata = IcyMetadataParser.parse(entry.rawMetadata)
                    icyListener.onMetadata(icyMetadata)
                }
            }
        }

    }

}
