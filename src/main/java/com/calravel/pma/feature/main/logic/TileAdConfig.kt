/*
 * Value holder pairing an initial position and a period with a Double for each segment.
 */
package com.calravel.pma.feature.main.logic

import com.calravel.pma.common.rbm.data.SegmentShortInfo

data class TileAdConfig(
    val initialPosition: Int,
    val period: Int,
    val visuals: Map<SegmentShortInfo, Double>,
)
