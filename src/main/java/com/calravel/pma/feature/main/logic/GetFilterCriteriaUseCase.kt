/*
 * Builds the list of filter labels shown for a feed and filters segments by a chosen label. For a
 * station layout, the criteria come from the feed's own display features. An element overlay of
 * type MAIN_DISPLAY_FEATURE naming FilterPanelHideAll or FilterPanel takes over, supplying labels
 * from MAIN_FILTER_CRITERIA overlays, when it is forced or when the feed gives no criteria. For
 * segment details, feed features are checked before segment features. With FilterPanel, "All" is
 * put at the front of a non-empty list that lacks it.
 */
package com.calravel.pma.feature.main.logic

import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.feature.main.enitity.SegmentFeed

const val FILTER_ITEM_ALL = "All"

private const val FORCE_REMOVE_ALL = false

internal fun filterByCategory(segments: List<SegmentShortInfo>, constraint: String?): List<SegmentShortInfo> {
    // A null, blank or "All" constraint returns the input list unfiltered. Otherwise whitespace is
    // trimmed on both sides, so " News " matches a category "News ".
    val trimmedConstraint = constraint?.trim()
        ?.takeIf { it.isNotEmpty() && it != FILTER_ITEM_ALL }
        ?: return segments

    return segments.filter {
        it.categories.map { cat -> cat.trim() }.contains(trimmedConstraint)
    }
}

object GetFilterCriteriaUseCase {

    operator fun invoke(
        stationLayout: StationLayout,
        data: SegmentFeed?,
    ): List<String> {
        return getFilterCriteria(stationLayout = stationLayout, data = data)
    }

    private fun ensureItemsHaveAll(
        items: List<String>
    ): List<String> = when {
        // An empty list stays empty instead of becoming just "All", and an existing "All" keeps
        // its place; for example, [News, Sport] becomes [All, News, Sport].
        items.isEmpty() || items.contains("All") -> items
        else -> listOf("All") + items
    }

    fun filterCriteriaForSegmentDetailsRss(
        segment: Segment,
        segmentFeed: SegmentFeed
    ): List<String> {

        val feedDisplayFeatures = segmentFeed.displayFeatures
        val segmentDisplayFeatures = segment.displayFeatures

        // Order sets priority: the feed's features beat the segment's, and within each,
        // FilterPanelHideAll beats FilterPanel. With neither feature on either one, the result is
        // empty.
        return when {

            feedDisplayFeatures.contains(DisplayFeature.FilterPanelHideAll) ->
                segmentFeed.filterCriteria.ensureNoAll()

            segmentDisplayFeatures.contains(DisplayFeature.FilterPanelHideAll) ->
                segment.filterCriteria.ensureNoAll()

            feedDisplayFeatures.contains(DisplayFeature.FilterPanel) ->
                ensureItemsHaveAll(segmentFeed.filterCriteria)

            segmentDisplayFeatures.contains(DisplayFeature.FilterPanel) ->
                ensureItemsHaveAll(segment.filterCriteria)

            else ->
                emptyList()

        }
    }

    private fun getFilterCriteria(
        stationLayout: StationLayout,
        data: SegmentFeed?,
    ): List<String> {

        // A FilterPanelHideAll overlay is preferred over a FilterPanel one, and only the first
        // match of each is used.
        val override = stationLayout
            .elementOverlays
            .firstOrNull { element ->
                element.type == ElementOverlay.Type.MAIN_DISPLAY_FEATURE &&
                        element.value == "FilterPanelHideAll"
            }
            ?: stationLayout
                .elementOverlays
                .firstOrNull { element ->
                    element.type == ElementOverlay.Type.MAIN_DISPLAY_FEATURE &&
                            element.value == "FilterPanel"
                }

        // A feed with neither filter feature gives null here and is treated the same as a feed
        // with no criteria.
        val filterCriteria = data?.filterCriteriaOrNull() ?: emptyList()
        fun filterCriteriaOverrideCriteriaGet(
            value: String
        ): List<String> {
            // The overlay's value chooses how "All" is handled, while the labels come from every
            // MAIN_FILTER_CRITERIA overlay in listed order.
            val fromOverride = stationLayout
                .elementOverlays
                .filter { it.type == ElementOverlay.Type.MAIN_FILTER_CRITERIA }
                .map { it.value }

            return when (value) {
                "FilterPanel" ->
                    ensureItemsHaveAll(fromOverride)
                "FilterPanelHideAll" ->
                    fromOverride.ensureNoAll()
                else ->
                    fromOverride
            }
        }

        return when {

            // A forced override, or any override when the feed has no criteria, wins
            override != null && (override.forceOverride || filterCriteria.isEmpty()) -> {

                filterCriteriaOverrideCriteriaGet(override.value)
            }

            else ->
                filterCriteria

        }
    }

    private fun SegmentFeed.filterCriteriaOrNull(): List<String>? {
        return when {
            displayFeatures.contains(DisplayFeature.FilterPanelHideAll) ->
                filterCriteria.ensureNoAll()

            displayFeatures.contains(DisplayFeature.FilterPanel) ->
                ensureItemsHaveAll(filterCriteria)

            else ->
                null
        }
    }

    private fun List<String>.ensureNoAll(): List<String> = this
}
