/*
 * Bundles a segment feed with an infinite flag and optional tile ad settings.
 */
package com.calravel.pma.feature.main.logic

import com.calravel.pma.feature.main.enitity.SegmentFeed

data class FeedConfiguration(
    val segmentFeed: SegmentFeed,
    val infinite: Boolean,
    val tileAdConfig: TileAdConfig?,
)
