/*
 * Interleaves underwriting ad entries into a list of segment infos, using the station layout's
 * initial ad position and frequency. Each ad is a new StationLayout. Without an initial position,
 * or without a banner iterator for the station, the segments come back as they are.
 */
package com.calravel.pma.feature.main.logic

import com.calravel.common.collect.collectToList
import com.calravel.common.collect.intermix
import com.calravel.component.UnderwritingManagerHelper
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout

object IntermixAdsInNewsRiverUseCase {
    internal operator fun invoke(
        station: Station,
        stationLayout: StationLayout,
        segments: List<SegmentShortInfo>
    ): List<Any> {
        // A missing frequency or initial position counts as 0.
        val adFrequency = stationLayout.underwritingAdFrequency ?: 0
        val initialAd = stationLayout.underwritingAdInitial ?: 0
        // An initial position of 0, or a null result from bannerIterator, returns the input list
        // itself instead of a mixed copy.
        val iterator = initialAd.takeIf { it != 0 }
            ?.let { UnderwritingManagerHelper.bannerIterator(station) }
            ?: return segments

        // An endless sequence: each element is a fresh layout of type "Underwriting" that carries
        // the header title and underwriting id, so no two ad entries share one object.
        val adSource = generateSequence {
            StationLayout().apply {
                headerTitle = stationLayout.headerTitle
                layoutType = "Underwriting"
                underwritingId = stationLayout.underwritingId
            }
        }

        val ads = segments.iterator()
        // The initial position is passed one lower than configured, and a non-positive frequency
        // is passed as -1; for example, initial 3 and frequency 5 become initial 2 and step 5.
        return intermix(
            ads,
            adSource.iterator(),
            initial = initialAd - 1,
            step = if (adFrequency <= 0) -1 else adFrequency
        ).collectToList()
    }
}
