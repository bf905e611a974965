/*
 * Chooses how a news river row is laid out from a station layout and, when one is given, a single
 * segment.
 */
package com.calravel.pma.feature.main.view

import com.calravel.pma.common.rbm.data.SegmentShortInfo
import com.calravel.pma.common.rbm.data.displayFeatures
import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.StationLayout
import com.calravel.pma.common.rbm.entity.StationLayoutDisplayStyle.RelativeSize

/**
 * Layout variants of a news river row; see [NewsRiverItemView].
 */
enum class NewsRiverItemStyle {
    DEFAULT,
    NO_THUMB,
    LARGE_THUMB,
    LARGE_THUMB_TITLE_BOTTOM,
    RIGHT,
    LEFT,
    /**
     * The semicolon ends the entry list so that members can follow.
     */
    ;

    /** Rows with a small image beside the text, or none, laid out as list rows. */
    fun isListItem(): Boolean = this == RIGHT || this == LEFT || this == NO_THUMB

    /** Rows whose fixed-height image takes its width from the layout's aspect ratio. */
    fun isImageRatioAdjustable(): Boolean = this == RIGHT || this == LEFT
}

/**
 * The row style from the layout's river size; rows of a layout that hides thumbnails, and rows
 * whose segment has no image, get [NewsRiverItemStyle.NO_THUMB].
 */
fun evaluateNewsRiverItemStyle(stationLayout: StationLayout, info: SegmentShortInfo? = null): NewsRiverItemStyle {
    // Checked first, so a layout that hides thumbnails gives NO_THUMB whatever its size.
    if (stationLayout.displayFeatures.contains(DisplayFeature.HideThumbnail)) return NewsRiverItemStyle.NO_THUMB
    // With no segment the image check is skipped; a null or empty imageUrl gives NO_THUMB.
    if (info != null && info.imageUrl.isNullOrEmpty()) return NewsRiverItemStyle.NO_THUMB
    // Example: RIVER_LEFT gives LEFT, and any size outside the three listed gives DEFAULT.
    return when (stationLayout.displayStyle.displayStyle.size) {
        RelativeSize.RIVER_LARGE -> NewsRiverItemStyle.LARGE_THUMB
        RelativeSize.RIVER_LEFT -> NewsRiverItemStyle.LEFT
        RelativeSize.RIVER_RIGHT -> NewsRiverItemStyle.RIGHT
        else -> NewsRiverItemStyle.DEFAULT
    }
}
