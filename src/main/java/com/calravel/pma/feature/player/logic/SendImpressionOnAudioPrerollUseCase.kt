/*
 * Reports an underwriting impression to analytics when an ad media item with an audio preroll is
 * handled. The singleton keeps the last ad and its time across calls. The same ad again within
 * five seconds sends nothing, while a different ad always sends.
 */
package com.calravel.pma.feature.player.logic

import com.calravel.model.MetricsModel
import com.calravel.player.SbtMediaItem
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pra.metrics.google.UnderwritingOpParams

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SendImpressionOnAudioPrerollUseCase @Inject constructor(private val metricsModel: MetricsModel) {
    private var lastAdObjTime = 0L
    private var lastAdObj: Underwriting? = null
    operator fun invoke(input: SbtMediaItem) {
        // Callers must pass only ad items; any other item throws IllegalArgumentException.
        require(input.sbtMediaInfo.isAd) { "SbtMediaItem should be Ad" }

        val adObj = input.metadata[METADATA_KEY_UNDERWRITING] as Underwriting?

        if (adObj?.hasAudioPreroll() == true) {
            val currentTime = System.currentTimeMillis()
            // Ads are compared with equals. Example: the same ad at 1000 ms and then at 4000 ms
            // sends once, because 3000 is not above 5000.
            if (adObj != lastAdObj || currentTime - lastAdObjTime > PREROLL_REQUEST_MIN_PERIOD_MS) {
                metricsModel
                    .analytics().underwritingImpression(
                        adObj.createAudioLivePrerollAnalyticsParams()
                    )
            }

            // The time is updated even when the impression was skipped. So repeats that come less
            // than five seconds apart keep suppressing each other.
            lastAdObjTime = currentTime
            lastAdObj = adObj
        }
    }

    companion object {
        // key for constructing MediaItem metadata
        const val METADATA_KEY_UNDERWRITING = "feature.underwriting.METADATA_KEY_UNDERWRITING"
        private const val TAG = "SendAnalyticOnPreroll"
        private const val PREROLL_REQUEST_MIN_PERIOD_MS = 5_000

        internal fun Underwriting.createAudioLivePrerollAnalyticsParams(): UnderwritingOpParams {
            return UnderwritingOpParams(
                extras.stationId.toString(),
                extras.stationName,
                underwritingId,
                campaignName,
                "Audio_Pre",
                null,
                "Live",
                "Audio_Panel",
                null
            )
        }

    }
}
