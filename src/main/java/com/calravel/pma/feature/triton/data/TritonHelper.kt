/*
 * Builds an Underwriting that shows ad HTML from sideband metadata for a station. It returns null
 * when the metadata has no cue duration. The single VisualAd is created before the analytics step,
 * which reads it back at index 0.
 */
package com.calravel.pma.feature.triton.data

import com.calravel.R
import com.calravel.commons.extension.android.content.res.Res
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.common.rbm.entity.VisualAd
import com.calravel.pma.feature.triton.entity.SidebandMetadata

object TritonHelper {
    fun createUnderwriting(sbm: SidebandMetadata, html: String?, station: Station): Underwriting? {
        return sbm.parameters?.cue_time_duration?.let { cueTimeDuration ->
            Underwriting().also { u ->
                u.visualAds = mutableListOf(
                    VisualAd().also { a ->
                        a.rawHtml = html
                        a.style = "FullMedium"
                        a.width = 0
                        a.height = 0
                    }
                )
                // Integer division by 1000 truncates, so a cue duration of 15500 gives 15.
                u.displayDuration = (cueTimeDuration / 1000L).toInt()
                u.allowSkip = Res.bool(R.bool.triton_displaySkipButton)
                setupAnalyticExtra(u, sbm, station)
            }
        }
    }

    private fun setupAnalyticExtra(underwriting: Underwriting, sidebandMetadata: SidebandMetadata, station: Station) {
        val visualAd = underwriting.visualAds[0]
        // The same label becomes both the campaign name and the visual ad's underwriting id.
        // parameters is known to be non-null here because createUnderwriting already read
        // cue_time_duration from it.
        val adId = "Triton AdId: ${sidebandMetadata.parameters!!.ad_id}"
        underwriting.campaignName = adId
        underwriting.extras.fill(station)
        val rbmVisualAdStat = visualAd.extras()
        rbmVisualAdStat.underwritingId = adId
    }
}
