/*
 * Chooses the title for a notification, falling back to the current station name, then "LIVE",
 * only when title, text and image URL are all null or empty.
 */
package com.calravel.pma.feature.player.data

import com.calravel.App

fun fixTitle(title: String?, text: String?, imageUrl: String?): String? {
    if (!title.isNullOrEmpty()) return title
    if (!text.isNullOrEmpty()) return title
    if (!imageUrl.isNullOrEmpty()) return title

    return App.audioService.station?.name ?: "LIVE"
}
