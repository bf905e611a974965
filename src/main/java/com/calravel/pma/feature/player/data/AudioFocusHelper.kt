/*
 * Requests and releases media audio focus for playback, and pauses or resumes App.audioService
 * when the focus changes. Calling request() registers a single AudioFocusRequestCompat whose
 * listener runs on the handler. The listener stamps the time of each transient loss. A later gain
 * resumes playback only if that loss is recent. While such a loss is recent, cancel() keeps the
 * request, so that the gain can still arrive.
 */
package com.calravel.pma.feature.player.data

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import com.calravel.App
import com.calravel.pma.feature.player.ui.VideoPlayerView

/**
 * A helper class to handle requests and losses of the Audio focus.
 */
internal class AudioFocusHelper(ctx: Context) {
    private val handler = Handler()
    private val afListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        val service = App.audioService
        when (focusChange) {
            // setWillPauseWhenDucked(true) on the request below leaves ducking to the app, which
            // pauses as for a plain transient loss.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                setupLossTransient()
                service.pause()
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                // A permanent loss records no timestamp, so a later gain never resumes playback.
                // It pauses unless VideoPlayerView.isYouTube(service) returns true.
                if (!VideoPlayerView.isYouTube(service)) {
                    service.pause()
                }
            }

            AudioManager.AUDIOFOCUS_GAIN -> run {
                if (isLastLossTransient()) {
                    service.resume()
                }
                // Clears the stamp after every gain, so one loss can trigger at most one resume.
                resetLossTransient()
            }

            else -> Log.w(TAG, "Unexpected value: $focusChange")
        }
    }
    private val audioManager: AudioManager = requireNotNull(ContextCompat.getSystemService(ctx, AudioManager::class.java))
    /**
     * Millisecond time of the last transient loss. A value of 0 makes the difference in
     * isLastLossTransient() huge, so it returns false.
     */
    private var timeOfLastLossTrans: Long = 0
    private val afRequest: AudioFocusRequestCompat = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
        .setWillPauseWhenDucked(true)
        .setOnAudioFocusChangeListener(afListener, handler)
        .setAudioAttributes(
            AudioAttributesCompat.Builder()
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                .build()
        )
        .build()

    /**
     * Abandons any focus this request already holds before asking again, so each call starts from
     * a fresh request.
     */
    fun request() {
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, afRequest)
        AudioManagerCompat.requestAudioFocus(audioManager, afRequest)
    }

    fun cancel() {
        if (!isLastLossTransient())
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, afRequest)
    }

    private fun setupLossTransient() {
        timeOfLastLossTrans = System.currentTimeMillis()
    }

    private fun resetLossTransient() {
        timeOfLastLossTrans = 0
    }

    /**
     * Example: after a loss at time t, a gain at t+10 s resumes playback, while a gain at t+20 s
     * does not.
     */
    private fun isLastLossTransient(): Boolean {
        val diff: Long = System.currentTimeMillis() - timeOfLastLossTrans
        return diff < AUDIOFOCUS_LOSS_TRANSIENT_TIMEOUT
    }

    companion object {
        private const val TAG = "AudioFocusHelper"
        /**
         * 60 * 1000 / 4 = 15000 ms.
         */
        private const val AUDIOFOCUS_LOSS_TRANSIENT_TIMEOUT: Long = (60 * 1000 / 4).toLong()
    }
}
