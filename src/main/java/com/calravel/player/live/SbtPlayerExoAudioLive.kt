/*
 * Plays a live stream through ExoPlayer from a ring buffer that LiveStreamReader fills. The reader
 * reports progress as messages on the main-thread handler, and handleReaderEvent turns them into
 * state reports. Once enough is buffered, it hands ExoPlayer a stream read from the buffer. Every
 * play or seek builds a new progressive source over a fresh InputStream. The position calculator
 * shared with the reader answers position, duration and buffer queries.
 */
package com.calravel.player.live

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.calravel.commons.android.app.BaseApp
import com.calravel.player.Config
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtPlayer
import com.calravel.player.base.SbtPlayerBase
import com.calravel.player.stream.icy.OnIcyMetadataListener
import java.io.InputStream

/**
 * Live audio: LiveStreamReader keeps the stream in a ring buffer and ExoPlayer plays from that
 * buffer, so a live stream can be paused and moved back within what is buffered. With
 * resetOnAttemptFailure a failed connection attempt stops playback until the stream is buffered
 * again; otherwise what is buffered plays on.
 */
class SbtPlayerExoAudioLive(private val resetOnAttemptFailure: Boolean) : SbtPlayerBase() {

    private val config = Config.Builder().build()
    /**
     * Reader events arrive through the main looper, so handleReaderEvent runs on the main thread
     * whatever thread the reader sends from.
     */
    private val handler = Handler(Looper.getMainLooper(), ::handleReaderEvent)
    private val reader = LiveStreamReader(config, handler, resetOnAttemptFailure)
    private val positions = reader.positionCalculator
    private val exo: ExoPlayer = ExoPlayer.Builder(BaseApp.getInstance())
        .setLoadControl(config.exoPlayerLoadControl.get())
        .build()
        .also { it.addListener(ExoPlayerListener()) }
    private var item: SbtMediaItem? = null
    private var icyMetadataListener: OnIcyMetadataListener? = null

    /**
     * Set when a pause lasted so long that the paused part of the buffer was overwritten.
     */
    private var restartOnPlay = false

    override fun setIcyMetaDataListener(listener: OnIcyMetadataListener?) {
        icyMetadataListener = listener
        reader.setIcyMetadataListener(listener)
    }

    override fun onItemPrepared(index: Int, item: SbtMediaItem, shouldPlay: Boolean) {
        this.item = item
        // The stored listener is handed to the reader again before it starts on the new item.
        reader.setIcyMetadataListener(icyMetadataListener)
        reader.listenTo(item)
    }

    override fun doPlay() {
        // Pause mode is left on both paths. After an overwritten pause, playback restarts from the
        // oldest buffered data instead of resuming a stream whose data is gone.
        reader.exitPauseMode()
        if (restartOnPlay) {
            restartOnPlay = false
            play(reader.inputStreamFromBeginning)
        } else {
            exo.playWhenReady = true
        }
    }

    override fun doPause() {
        reader.enterPauseMode()
        exo.playWhenReady = false
    }

    override fun doStop() {
        // Dropping queued reader events stops one sent before the stop, such as the
        // buffered-enough event, from starting playback again.
        handler.removeCallbacksAndMessages(null)
        reader.stop()
        exo.stop()
        restartOnPlay = false
    }

    override fun seekTo(pos: Long) {
        // The position becomes a distance behind live, and a stream is opened that far back in the
        // buffer. ExoPlayer plays that stream as a new source.
        val distanceToLive = positions.updateDistanceToLive(pos)
        play(reader.getInputStream(distanceToLive))
    }

    override fun getPosition(): Long = positions.position

    override fun getDuration(): Long = positions.duration

    override fun getLoadingPercentage(): Int = positions.bufferPercentage

    override fun getBufferDuration(): Long = positions.bufferDuration

    override fun getTimeToLive(): Long = positions.distanceToLive

    private fun handleReaderEvent(msg: Message): Boolean {
        // Preparing is reported only from READY, so repeated buffering or failed-attempt events
        // don't report it again.
        when (msg.what) {
            // buffering started
            1 -> if (playbackState == SbtPlayer.PlaybackState.READY) reportPreparing()
            // enough is buffered to start
            2 -> {
                positions.onPlayerStart()
                play(reader.inputStreamFromBeginning)
            }
            // attempt failed, the reader retries
            3 -> if (resetOnAttemptFailure) {
                exo.stop()
                if (playbackState == SbtPlayer.PlaybackState.READY) reportPreparing()
            }
            // the reader gave up
            4 -> reportError(msg.obj)
            // the paused position is being overwritten
            5 -> if (!isPlayWhenReady) {
                // Acts only while paused: the player stops, and the next play starts over from the
                // buffer's beginning.
                exo.stop()
                restartOnPlay = true
            }
        }
        // Every message, known or not, counts as handled.
        return true
    }

    private fun play(stream: InputStream) {
        // Without a prepared item there is no URI, so nothing plays.
        val uri = item?.originalUri ?: return
        // The URI only labels the media item; the data comes from the given stream.
        val source = ProgressiveMediaSource.Factory { InputStreamDataSource(stream) }
            .createMediaSource(MediaItem.fromUri(uri))
        exo.setMediaSource(source)
        // Follows the requested play state, so a seek while paused stays paused.
        exo.playWhenReady = isPlayWhenReady
        exo.prepare()
    }

    private inner class ExoPlayerListener : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
                // The format's bitrate can set the timeline's byte rate. A missing audio format,
                // or a bitrate of 0 or less, leaves the measured rate in use.
                exo.audioFormat?.let { reader.timelineCalculator.setBitrate(it.bitrate) }
                reportReady()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            reportError(error)
        }
    }
}
