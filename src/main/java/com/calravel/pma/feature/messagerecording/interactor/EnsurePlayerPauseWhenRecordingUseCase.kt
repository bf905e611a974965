/*
 * Calls pausePlayer only while the recorder reports recording; at any other time invoking it does
 * nothing.
 */
package com.calravel.pma.feature.messagerecording.interactor

import com.calravel.pma.feature.messagerecording.entity.VoiceRecorder

/**
 * Pauses the radio player while a message is being recorded.
 */
class EnsurePlayerPauseWhenRecordingUseCase(
    private val voiceRecorder: VoiceRecorder,
    private val pausePlayer: () -> Unit
) {
    operator fun invoke() {
        if (voiceRecorder.isRecording) {
            pausePlayer()
        }
    }
}
