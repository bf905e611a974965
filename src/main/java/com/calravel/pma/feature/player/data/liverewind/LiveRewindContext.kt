/*
 * Contract for live-rewind providers: maximum depth in minutes and URL shifting by seconds.
 */
package com.calravel.pma.feature.player.data.liverewind

interface LiveRewindContext {
    val maxRewindDepthMinutes: Int
    fun modifyUrl(url: String, shiftSec: Long): String
}
