/*
 * Merges display features from a station layout's overlays into a segment and replaces
 * segment.displayFeatures with the union. When the segment already has features, only overlays
 * marked forceOverride are added; otherwise every display-feature overlay is added. Adding
 * FilterPanel also replaces the segment's filter criteria with the layout's filter-criteria
 * overlay values.
 */
package com.calravel.pma.feature.main.interactor

import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.pma.common.rbm.entity.StationLayout

object DisplayFeatureResolver {
    fun resolveDisplayFeatures(segment: Segment, stationLayout: StationLayout) {
        val displayFeatures = segment.displayFeatures.toHashSet()
        val likeDisplayFeature = stationLayout.elementOverlays.filter { it.type == ElementOverlay.Type.DISPLAY_FEATURE }.let {
            when {
                displayFeatures.isEmpty() -> it
                else -> it.filter { it.forceOverride }
            }
        }

        likeDisplayFeature.forEach {
            // Overlay values that match no DisplayFeature are skipped.
            val df = DisplayFeature.valueOfOrNull(it.value) ?: return@forEach
            displayFeatures += df
            df.mergingQuirks(segment, stationLayout)
        }

        segment.displayFeatures = displayFeatures
    }

    private fun DisplayFeature.mergingQuirks(segment: Segment, stationLayout: StationLayout) {
        when(this) {
            DisplayFeature.FilterPanel -> {
                segment.filterCriteria = stationLayout.elementOverlays.filter {
                    it.type == ElementOverlay.Type.FILTER_CRITERIA
                }.map { it.value }
            }
            else -> Unit
        }
    }


}
