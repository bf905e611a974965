/*
 * Contract for recording into one file and replaying it. state and stateUpdates tell which phase
 * runs, and Callback receives capture and playback errors.
 */
package com.calravel.pma.feature.messagerecording.entity

import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.io.File

/**
 * Records into one file and replays it; state tells which of the two is running.
 */
interface VoiceRecorder {
    val recordMaxDuration: Long?
    val record: File
    val callback: Callback
    val state: State
    val stateUpdates: Observable<State>
    val isRecording: Boolean
    val isPlaying: Boolean
    val recordUri: Uri?

    fun tuneRecorder(): Completable
    fun reset()
    fun toggleRecording()
    fun toggleReplay()

    enum class State { IDLE, INITIALIZING, RECORDING, REPLAYING }

    /**
     * Told about failures as they happen, apart from the state stream; Player calls
     * onPlaybackError when a replay fails to start or breaks off.
     */
    interface Callback {
        fun onCaptureError()
        fun onPlaybackError()
    }
}
