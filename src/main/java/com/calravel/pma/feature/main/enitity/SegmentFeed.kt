/*
 * Read-only view of segment summaries, plus the filter criteria and display features shown with
 * them.
 */
package com.calravel.pma.feature.main.enitity

import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.DisplayFeature

interface SegmentFeed {

    val segmentShortInfos: List<SegmentShortInfo>
    val filterCriteria: List<String>
    val displayFeatures: Set<DisplayFeature>
}
