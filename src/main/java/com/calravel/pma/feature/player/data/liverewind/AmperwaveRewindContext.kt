/*
 * Rewinds Amperwave live streams by appending a startTS query parameter in epoch seconds, and
 * reads the maximum rewind depth from an integer resource.
 */
package com.calravel.pma.feature.player.data.liverewind

import android.content.Context
import com.calravel.R

class AmperwaveRewindContext(
    context: Context,
    internal var clockMillis: () -> Long = System::currentTimeMillis,
) : LiveRewindContext {
    override val maxRewindDepthMinutes = context.resources.getInteger(R.integer.amperwave_rewind_maximum_rewind_depth_minutes)

    override fun modifyUrl(url: String, shiftSec: Long): String {
        // Integer division drops milliseconds, so a clock of 1,000,500 ms with shiftSec 300 gives
        // 700.
        val startTS = (clockMillis() / 1000) - shiftSec

        return buildString {
            append(url)
            append(if ('?' in url) '&' else '?')
            append("startTS=").append(startTS)
        }
    }
}
