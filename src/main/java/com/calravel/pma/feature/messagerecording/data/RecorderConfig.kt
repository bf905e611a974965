/*
 * Holds the encoder, output format, sample rate and bit rate that the recorder is set up with once
 * tuneRecorder finds a working combination. SampleRate marks the sampleRate parameter, and its
 * companion names the rates in hertz, from 8000 to 96000.
 */
package com.calravel.pma.feature.messagerecording.data

data class RecorderConfig(
    val audioEncoder: Int,
    val outputFormat: Int,
    @SampleRate val sampleRate: Int,
    val bitRate: Int
) {
    /**
     * The annotation enforces nothing, and its constants are plain Ints for callers to pick from.
     */
    annotation class SampleRate {
        companion object {
            const val SAMPLE_RATE_8000 = 8000
            const val SAMPLE_RATE_11025 = 11025
            const val SAMPLE_RATE_16000 = 16000
            const val SAMPLE_RATE_22050 = 22050
            const val SAMPLE_RATE_32000 = 32000
            const val SAMPLE_RATE_37800 = 37800
            const val SAMPLE_RATE_44056 = 44056
            const val SAMPLE_RATE_44100 = 44100
            const val SAMPLE_RATE_47250 = 47250
            const val SAMPLE_RATE_48000 = 48000
            const val SAMPLE_RATE_50000 = 50000
            const val SAMPLE_RATE_50400 = 50400
            const val SAMPLE_RATE_88200 = 88200
            const val SAMPLE_RATE_96000 = 96000
        }
    }
}
