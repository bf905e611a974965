/*
 * Turns a node's text value into a TextOverlayPosition by passing parse to NodeValueConverter.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.StationLayout
import java.util.Locale

class TextOverlayPositionConverter : NodeValueConverter<StationLayout.TextOverlayPosition>(::parse) {
}

/**
 * Leading and trailing whitespace and letter case are ignored, so " below " gives BELOW, and any
 * unrecognized value falls back to NONE.
 */
private fun parse(value: String) =
    when (value.trim().uppercase(Locale.ROOT)) {
        "LEFT" -> StationLayout.TextOverlayPosition.LEFT
        "RIGHT" -> StationLayout.TextOverlayPosition.RIGHT
        "TOP" -> StationLayout.TextOverlayPosition.TOP
        "BOTTOM" -> StationLayout.TextOverlayPosition.BOTTOM
        "BELOW" -> StationLayout.TextOverlayPosition.BELOW
        "NONE" -> StationLayout.TextOverlayPosition.NONE
        else -> StationLayout.TextOverlayPosition.NONE
    }
