/*
 * Watches ICY stream metadata for Adswizz ad markers. The nested mapper turns each metadata
 * event's key/value map into an AdswizzMetadata value. The callback fires only when the ad flag is
 * set and a non-empty context string was found, with the duration converted to whole seconds.
 */
package com.calravel.pma.feature.player.data

import com.calravel.player.stream.icy.IcyMetadata
import com.calravel.player.stream.icy.OnIcyMetadataListener
import com.calravel.pma.common.kotlin.removePrefixOrNull

/**
 * A listener of the ICY metadata, which searches and handles the Adswizz data.
 */
class IcyAdWizzListener(
    private val onAdWizzFoundListener: OnAdWizzFoundListener
) : OnIcyMetadataListener {

    companion object {
        private const val TAG = "IcyMetadataListener"
    }

    interface OnAdWizzFoundListener {
        /**
         * Invoked when Adswizz is enabled.
         *
         * @param duration
         *      The duration in seconds.
         *      Could be 0 if no valid duration found in Adswizz information.
         * @param context
         *      The context string for the request.
         */
        fun onAdWizzFound(duration: Int, context: String)
    }

    override fun onMetadata(metadata: IcyMetadata) {
        processingAdWizz(metadata)
    }

    private fun processingAdWizz(icyMetadata: IcyMetadata) {
        IcyToAdswizzMetadataMapper.from(icyMetadata.data).run {
            if (isEnabled && context.isNotEmpty()) {
                // Integer division truncates, e.g. 15500 ms gives 15, and a missing duration (0)
                // gives 0.
                val durationSeconds = durationMillis / 1000
                onAdWizzFoundListener.onAdWizzFound(durationSeconds, context)
            }
        }
    }

    private data class AdswizzMetadata(
        val isEnabled: Boolean,
        val durationMillis: Int,
        val context: String
    )

    private object IcyToAdswizzMetadataMapper {

        private const val ICY_TAG_ADW_AD = "adw_ad"
        private const val ICY_TAG_DURATION_MILLISECONDS = "durationMilliseconds"
        private const val ICY_TAG_ADSWIZZCONTEXT = "adswizzContext"
        private const val ICY_TAG_METADATA = "metadata"

        fun from(data: Map<String, String>): AdswizzMetadata =
            AdswizzMetadata(
                isAdswizzEnabled(data),
                getDurationMillis(data),
                getAdswizzContext(data)
            )

        private fun isAdswizzEnabled(data: Map<String, String>): Boolean {
            // String?.toBoolean() is true only for "true" in any letter case; a missing key or any
            // other text gives false.
            return data[ICY_TAG_ADW_AD].toBoolean()
        }

        private fun getAdswizzContext(data: Map<String, String>): String {
            // The dedicated key wins. Otherwise the metadata entry is passed through
            // removePrefixOrNull with the "adswizzContext=" prefix. When neither yields a value
            // the result is an empty string, which suppresses the callback.
            return data[ICY_TAG_ADSWIZZCONTEXT]
                ?: data[ICY_TAG_METADATA]?.removePrefixOrNull("$ICY_TAG_ADSWIZZCONTEXT=")
                ?: ""
        }

        private fun getDurationMillis(data: Map<String, String>): Int {
            // Missing or non-numeric values, such as "abc", become 0.
            return data[ICY_TAG_DURATION_MILLISECONDS]?.toIntOrNull() ?: 0
        }
    }

}
