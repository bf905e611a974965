/*
 * Picks a player for a URL: the first suggestion whose canPlay accepts it, or else the fallback
 * provider.
 */
package com.calravel.player.util

import com.calravel.player.SbtPlayer

class VideoPlayerSuggester(
        private val suggestions: Array<VideoPlayerSuggestion>,
        private val anyVideoPlayerProvider: () -> SbtPlayer,
) {

    fun resolve(url: String): SbtPlayer {
        return suggestions.find { it.canPlay(url) }?.provider?.invoke() ?: anyVideoPlayerProvider()

    }

}
