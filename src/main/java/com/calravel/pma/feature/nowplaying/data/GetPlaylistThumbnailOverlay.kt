/*
 * Finds the first thumbnail element overlay in the station's "Playlist" layout, as selected for
 * the current configuration. It returns null when the station has no such layout or that layout
 * has no thumbnail overlay.
 */
package com.calravel.pma.feature.nowplaying.data

import com.calravel.App
import com.calravel.model.StationLayouts
import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.common.rbm.entity.Station

fun getPlaylistThumbnailElementOverlayOptional(station: Station): ElementOverlay? {
    val context = App.ctx()!!

    val playlistElementOverlays = StationLayouts.selectForConfiguration(station.stationLayouts, context)
        .firstOrNull { "Playlist" == it.layoutType }
        ?.elementOverlays ?: emptyList()

    return playlistElementOverlays.firstOrNull { it.isTypeThumbnail() }
}
