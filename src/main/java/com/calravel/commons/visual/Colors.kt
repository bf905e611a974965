/*
 * Formats an ARGB colour int as CSS text.
 */
package com.calravel.commons.visual

import android.graphics.Color
import java.util.Locale

object Colors {

    /**
     * A colour as CSS `rgba(r, g, b, a)`, alpha from 0 to 1.
     */
    @JvmStatic
    fun toCssRgbaExpression(color: Int): String = String.format(
        Locale.US, "rgba(%d, %d, %d, %.3f)",
        Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f
    )

    /**
     * A colour as `#RRGGBB` (alpha dropped).
     */
    @JvmStatic
    fun toHex(color: Int): String = String.format("#%06X", 0xFFFFFF and color)
}
