/*
 * Plain holder that exposes the constructor's collections as the SegmentFeed properties, keeping
 * the given references as they are.
 */
package com.calravel.pma.feature.main.gateway

import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.feature.main.enitity.SegmentFeed

internal class SimpleSegmentFeed(
    override val segmentShortInfos: List<SegmentShortInfo>,
    override val filterCriteria: List<String>,
    override val displayFeatures: Set<DisplayFeature>
) : SegmentFeed
