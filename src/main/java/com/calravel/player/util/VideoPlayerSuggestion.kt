/*
 * Pairs a URL test with a factory for the matching player.
 */
package com.calravel.player.util

import com.calravel.player.SbtPlayer

data class VideoPlayerSuggestion(
        val canPlay: (originalUrl: String) -> Boolean,
        val provider: () -> SbtPlayer
)
