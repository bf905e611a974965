/*
 * Builds SegmentFeed values: create wraps the given data in a new feed each call, while emptyFeed
 * returns one shared instance.
 */
package com.calravel.pma.feature.main.gateway

import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.feature.main.enitity.SegmentFeed

object SegmentFeedProvider {

    fun create(
        infos: List<SegmentShortInfo>,
        filterCriteria: List<String>,
        displayFeatures: Set<DisplayFeature>
    ): SegmentFeed =
        SimpleSegmentFeed(infos, filterCriteria, displayFeatures)

    fun emptyFeed(): SegmentFeed = Lazy.EMPTY

    object Lazy {
        /**
         * Held in a nested object so the empty feed is built on first use and then reused.
         */
        val EMPTY: SegmentFeed = SimpleSegmentFeed(emptyList(), emptyList(), emptySet())
    }
}
