/*
 * Builds SbtMediaSourceBase sources and finds an item's position by its original URI.
 */
package com.calravel.player

import android.net.Uri

object SbtMediaSources {
    fun of(items: List<SbtMediaItem>) : SbtMediaSource = SbtMediaSourceBase(items)

    fun of(vararg items: SbtMediaItem) : SbtMediaSource = of(items.asList())

    fun SbtMediaSource?.getIndexByOriginalUri(uri: Uri): Int {
        this?.items?.forEachIndexed { i, item ->
            if (item.originalUri == uri) {
                return i
            }
        }
        // Gives the first match, or -1 for a null source or when nothing matches.
        return -1
    }
}
