/*
 * Turns the fields the shared browse handler passes to createExternalMediaItem into Media3
 * MediaItem objects.
 */
package com.calravel.pma.feature.player.service.media3

import android.content.Context
import android.net.Uri
import android.os.Bundle

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

import com.calravel.pma.StationService
import com.calravel.pma.feature.player.service.common.BrowserUriRequestHandlerCommon
import com.calravel.rbm.api.RbmWebApi

class PmaBrowserUriRequestHandler(
    context: Context,
    stationService: StationService,
    rbmWebApi: RbmWebApi
) : BrowserUriRequestHandlerCommon<MediaItem>(context, rbmWebApi, stationService) {
    /**
     * playable decides both flags, so an item is either a browsable folder or a playable entry,
     * never both: with playable false the metadata says browsable true and playable false. Null
     * title, subtitle, image and extras go to the builder unchanged.
     */
    override fun createExternalMediaItem(
        id: String,
        title: String?,
        subtitle: String?,
        imageUri: Uri?,
        playable: Boolean,
        extras: Bundle?,
    ): MediaItem = MediaItem.Builder()
            .setMediaId(id)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(title)
                    .setSubtitle(subtitle)
                    .setArtworkUri(imageUri)
                    .setIsBrowsable(!playable)
                    .setIsPlayable(playable)
                    .setExtras(extras)
                    .build()
            )
            .build()

    companion object {
        private const val TAG = "BrowserUriRequestHandle"
    }
}
