/*
 * Plays back the recorded file with MediaPlayer and publishes whether playback runs through one
 * BehaviorSubject that both isOn and updates read. turnOn creates and starts a player, then
 * answers a Maybe that emits the file once the flag goes back to false. End of file, a player
 * error or turnOff all release the player and push false. A failure while setting up releases what
 * was made, notifies the callback and fails the Maybe.
 */
package com.calravel.pma.feature.messagerecording.data

import android.media.MediaPlayer
import android.util.Log
import com.calravel.pma.feature.messagerecording.data.util.Toggleable
import com.calravel.pma.feature.messagerecording.entity.VoiceRecorder
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.io.File

/**
 * Replays the record file; it is on from start until the end of the file or turnOff.
 */
class Player(
    private val record: File,
    private val callback: VoiceRecorder.Callback
) : Toggleable() {

    /**
     * Null whenever nothing is playing; turnOff and release key off this.
     */
    private var player: MediaPlayer? = null
    /**
     * Starts at false, so isOn is false before any playback and a new subscriber of updates gets
     * the current state at once.
     */
    private val playing = BehaviorSubject.createDefault(false)

    override val isOn: Boolean
        get() = playing.value == true

    /**
     * Repeated values are dropped, so listeners see only real changes.
     */
    override fun updates(): Observable<Boolean> = playing.distinctUntilChanged()

    override fun turnOn(): Maybe<File> {
        // When already playing, no second player is made; the caller still gets a Maybe that
        // completes when the current playback ends.
        if (!isOn) {
            try {
                player = MediaPlayer().apply {
                    setDataSource(record.path)
                    // End of file goes through turnOff, which releases the player and emits false,
                    // completing any pending Maybe.
                    setOnCompletionListener { turnOff() }
                    setOnErrorListener { _, _, _ ->
                        turnOff()
                        callback.onPlaybackError()
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // fire the completion listener.
                        true
                    }
                    // prepare is synchronous and throws on a missing or unreadable file, which
                    // lands in the catch below.
                    prepare()
                    start()
                }
                // Pushed only after start succeeded, so a failed start never shows as playing.
                playing.onNext(true)
            } catch (e: Exception) {
                Log.w(TAG, "replay failed", e)
                // Frees a player that was created but failed to prepare or start; the flag is
                // still false, so nothing is emitted.
                release()
                callback.onPlaybackError()
                // The caller sees the failure as an error of the Maybe, after the callback was
                // told.
                return Maybe.error(e)
            }
        }
        // Completes with the file once the replay is over.
        return playing.filter { !it }.firstElement().map { record }
    }

    override fun turnOff() {
        // No player means nothing runs, so early or repeated calls emit nothing.
        if (player == null) {
            return
        }
        release()
        // Emitting false completes every Maybe that turnOn handed out, with the file.
        playing.onNext(false)
    }

    private fun release() {
        player?.run {
            // Listeners are cleared before release so the released player can no longer call back
            // into turnOff.
            setOnCompletionListener(null)
            setOnErrorListener(null)
            release()
        }
        // Cleared so turnOff treats playback as over and the next turnOn builds a fresh player.
        player = null
    }

    companion object {
        private const val TAG = "Player"
    }
}
