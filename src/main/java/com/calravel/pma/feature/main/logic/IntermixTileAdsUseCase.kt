/*
 * Builds a FeedConfiguration that adds visual ad tiles to a segment feed. Each of the station's
 * underwritings can supply an ad, weighted by its frequency and keyed as a SegmentShortInfo. With
 * infinite scroll, the feed stays unchanged and a TileAdConfig carries the start, period and
 * shuffled ads for later placement. Otherwise the ads are mixed into a new SimpleSegmentFeed
 * straight away.
 */
package com.calravel.pma.feature.main.logic

import com.google.common.collect.Ordering
import com.calravel.App
import com.calravel.common.collect.collectToList
import com.calravel.common.collect.intermix
import com.calravel.common.math.weightedUniformDistribution
import com.calravel.commons.collect.CollectionUtils
import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.Station
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.StationLayoutDisplayStyle
import com.calravel.pma.common.rbm.entity.StationLayoutDisplayStyle.AspectRatio
import com.calravel.pma.common.rbm.entity.Underwriting
import com.calravel.pma.common.rbm.entity.VisualAd
import com.calravel.pma.feature.main.enitity.SegmentFeed
import com.calravel.pma.feature.main.gateway.SimpleSegmentFeed
import kotlin.math.abs

object IntermixTileAdsUseCase {
    internal operator fun invoke(
        segmentFeed: SegmentFeed,
        station: Station?,
        stationLayout: StationLayout,
    ): FeedConfiguration {
        val adFrequency = stationLayout.underwritingAdFrequency ?: 0
        val initialAd = stationLayout.underwritingAdInitial ?: 0
        val visualAds = getVisualAds(station, stationLayout)
        val scrollForever = shouldHaveInfiniteScroll(stationLayout)

        // With no initial position or no usable ads, the result has no tile config and the same
        // feed.
        if (initialAd == 0 || visualAds.isEmpty())
            return FeedConfiguration(segmentFeed, scrollForever, null)

        return if (scrollForever) {
            // A null period, which happens for an empty feed with no positive frequency, also
            // leaves the tile config null.
            val adPeriod = adPeriodForInfinite(adFrequency, segmentFeed)
            FeedConfiguration(
                segmentFeed,
                true,
                adPeriod?.let { TileAdConfig(initialAd - 1, it, visualAds.shuffled()) }
            )
        } else {
            // For a finite feed, the ads are mixed into a copy of the list, and the filter
            // criteria and display features carry over.
            FeedConfiguration(
                SimpleSegmentFeed(
                    intermix(
                        segmentFeed.segmentShortInfos.iterator(),
                        visualAds.weightedUniformDistribution(randomize = false),
                        initial = initialAd - 1,
                        step = if (adFrequency <= 0) -1 else adFrequency
                    ).collectToList(),
                    segmentFeed.filterCriteria,
                    segmentFeed.displayFeatures
                ),
                scrollForever,
                null
            )
        }
    }

    /**
     * Returns a map from each chosen ad to its weight, or an empty map when the station is null.
     */
    private fun getVisualAds(station: Station?, layout: StationLayout): Map<SegmentShortInfo, Double> {
        station ?: return emptyMap()
        val ads = mutableMapOf<VisualAd, Double>()

        val underwritingId = layout.underwritingId ?: 0
        if (underwritingId > 0) { // a positive id selects a single underwriting
            station.findUnderwritingById(underwritingId)
                ?.let { getVisualAds(layout, it).firstOrNull() }
                ?.let { ads[it] = 1.0 }
        } else {
            station.underwritings.forEach {
                // A missing frequency weighs 50 and a non-positive one drops the underwriting; for
                // example, null and 25 give weights 50 and 25.
                val frequency = it.frequency ?: 50
                if (frequency <= 0) return@forEach
                getVisualAds(layout, it).firstOrNull()?.let { ad ->
                    ads[ad] = frequency.toDouble()
                }
            }
        }

        // If two ads map to equal SegmentShortInfo keys, the later entry overwrites the earlier
        // one.
        return ads.mapKeys { it.key.toSegmentShortInfo() }
    }

    /**
     * Takes the underwriting's "RSSThumbnail" ads, keeps the bucket whose aspect ratio is closest
     * to the layout's display style, and then returns those whose width is closest to a target
     * width.
     */
    private fun getVisualAds(layout: StationLayout, underwriting: Underwriting): Collection<VisualAd> {
        val displayStyle = StationLayoutDisplayStyle.parse(layout.displayStyle.value)
        val aspectRatio = displayStyle.aspectRatio
        val storyThumbnails = underwriting.findVisualAdsByStyle("RSSThumbnail")

        val thumbnailsBucketSameType = aspectRatio.closestBucketByProj(storyThumbnails) {
            AspectRatio.ratio(it.width, it.height)
        }

        // The target width depends on the ratio; a 16x9 layout targets 533, so ads 500 and 600
        // wide differ by 33 and 67, and 500 wins.
        val thumbnailWidth = when (aspectRatio) {
            AspectRatio.RECT -> 600
            AspectRatio.RATIO_16x9 -> 533
            AspectRatio.RATIO_4x3 -> 400
            else -> 300
        }

        return CollectionUtils.findClosest(
            thumbnailWidth,
            thumbnailsBucketSameType,
            { expectedWidth, ad -> abs(expectedWidth - ad.width) },
            Ordering.natural()
        )
    }

    /**
     * A positive frequency is kept as it is. Otherwise the period is the segment count, for
     * example 12 for 12 segments, and an empty feed gives null.
     */
    fun adPeriodForInfinite(adPeriod: Int, segmentFeed: SegmentFeed): Int? =
        if (adPeriod > 0) {
            adPeriod
        } else {
            val segmentsCount = segmentFeed.segmentShortInfos.size
            // keep just one ad for infinite scroll
            if (segmentsCount > 0) segmentsCount else null
        }
}

/**
 * Autoscrolls only with a positive delay on a layout that is not fit-width.
 */
fun StationLayout.isSupposedToScrollForever(): Boolean =
    autoscrollDelay > 0 && !isFitWidth

/**
 * Accessibility with touch turns infinite scroll off even when the layout asks for it.
 */
fun shouldHaveInfiniteScroll(stationLayout: StationLayout): Boolean {
    val accessibilityWithTouchEnabled = App.isAccessibilityWithTouchEnabled()
    return stationLayout.isSupposedToScrollForever() && !accessibilityWithTouchEnabled
}

/**
 * Only the key order is randomised; each value stays with its own key.
 */
fun <K, V> Map<K, V>.shuffled(): Map<K, V> =
    keys.shuffled().associateWith { key -> getValue(key) }
