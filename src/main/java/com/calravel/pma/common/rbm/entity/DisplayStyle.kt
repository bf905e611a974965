/*
 * Wraps a raw display-style string, parses it into StationLayoutDisplayStyle on first read, and
 * answers aspect-ratio and visual-schedule checks from that parsed style.
 */
package com.calravel.pma.common.rbm.entity

import com.calravel.pma.common.rbm.entity.StationLayoutDisplayStyle.AspectRatio.FIT_WIDTH
import com.calravel.pma.common.rbm.entity.StationLayoutDisplayStyle.AspectRatio.RATIO_4x3
import com.calravel.pma.common.rbm.entity.StationLayoutDisplayStyle.AspectRatio.RECT
import java.io.Serializable

class DisplayStyle(var value: String?) : Serializable {

    @Transient
    private var parsedStyle: StationLayoutDisplayStyle? = null

    /**
     * The cached style is transient, so after deserialization the style is parsed again from
     * value on first access.
     */
    val displayStyle: StationLayoutDisplayStyle
        get() = parsedStyle ?: (try {
            // If parsing throws, the style parsed from null is used and cached, so a bad value
            // falls back to that default and is not parsed again on later reads.
            StationLayoutDisplayStyle.parse(value)
        } catch (t: Throwable) {
            StationLayoutDisplayStyle.parse(null)
        }).also { parsedStyle = it }

    val is4x3: Boolean get() = displayStyle.aspectRatio == RATIO_4x3

    val isRect: Boolean get() = displayStyle.aspectRatio == RECT

    val isFitWidth: Boolean get() = displayStyle.aspectRatio == FIT_WIDTH

    /**
     * Compares the raw value, not the parsed style, against just these two names, ignoring case; a
     * null value yields false.
     */
    val isVisualSchedule: Boolean get() = value.equals("medVisualSchedule", true)
        || value.equals("largeVisualSchedule", true)
}
