/*
 * Requests and releases media audio focus, and pauses or resumes App.audioService as focus
 * changes. The listener runs on a Handler bound to the looper of the thread that builds the
 * helper. A transient loss records the time. A later gain resumes playback only within 15 seconds
 * of that time, then clears it, and cancel() keeps the request registered during that window so
 * the gain can still arrive. A permanent loss pauses playback unless VideoPlayerView.isYouTube
 * reports true.
 */
package com.calravel.pma.feature.player.service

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

class AudioFocusHelper(ctx: Context) {
    private val handler = Handler()

    private val afListener = AudioManager.OnAudioFocusChangeListener { focusChange: Int ->
        val audioService = App.audioService

        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Only a gain that follows a recent transient loss resumes playback; a gain after
                // a permanent loss, or after the window has passed, leaves playback paused.
                if (isLastLossTransient) {
                    audioService.resume()
                }
                resetLossTransient()
            }

            AudioManager.AUDIOFOCUS_LOSS -> {

                if (VideoPlayerView.isYouTube(audioService)) {
                    //just do nothing
                } else {
                    audioService.pause()
                }
            }

            // The request sets willPauseWhenDucked, so the system leaves ducking to the app,
            // which pauses here as for a plain transient loss.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {

                setupLossTransient()
                audioService.pause()
            }

            else -> {
                Log.w(TAG, "Unexpected value: $focusChange")
            }
        }
    }

    private val afRequest: AudioFocusRequestCompat = AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setWillPauseWhenDucked(true)
        .setOnAudioFocusChangeListener(afListener, handler)
        .setAudioAttributes(AudioAttributesCompat.Builder().setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC).setUsage(AudioAttributesCompat.USAGE_MEDIA).build())
        .build()

    private val audioManager: AudioManager = requireNotNull(ContextCompat.getSystemService(ctx, AudioManager::class.java))

    fun request() {
        // Any earlier registration of the same request is dropped before focus is asked for again,
        // and the grant result returned by requestAudioFocus is ignored.
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, afRequest)
        AudioManagerCompat.requestAudioFocus(audioManager, afRequest)
    }

    fun cancel() {
        // Within the transient window the request stays registered, so the system can still
        // deliver the gain that resumes playback.
        if (!isLastLossTransient) {
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, afRequest)
        }
    }

    private var timeOfLastLossTrans: Long = 0
    private fun setupLossTransient() {
        timeOfLastLossTrans = System.currentTimeMillis()
    }

    private fun resetLossTransient() {
        timeOfLastLossTrans = 0
    }

    /**
     * Example: a transient loss at 100000 ms and a gain at 110000 ms give 10000 < 15000, so
     * playback resumes; a gain at 120000 ms gives 20000 and does not. The initial stamp of 0 keeps
     * this false.
     */
    private val isLastLossTransient: Boolean
        get() = System.currentTimeMillis() - timeOfLastLossTrans < AUDIOFOCUS_LOSS_TRANSIENT_TIMEOUT

    companion object {
        private const val TAG = "AudioFocusHelper"
        private const val AUDIOFOCUS_LOSS_TRANSIENT_TIMEOUT: Long = 15000
    }
}
