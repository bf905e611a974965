/*
 * Adapts the shared browse-request handler to the legacy support-library media browser by building
 * each browse entry as a MediaBrowserCompat MediaItem. The base class receives the same context,
 * web API and station service, in a different order from this constructor.
 */
package com.calravel.pma.feature.player.service.media1

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import com.calravel.pma.StationService
import com.calravel.pma.feature.player.service.common.BrowserUriRequestHandlerCommon
import com.calravel.rbm.api.RbmWebApi

@Deprecated("Will be replaced by androidx.media3 implementation")
class BrowserUriRequestHandler(context: Context, stationService: StationService, rbmWebApi: RbmWebApi)
    : BrowserUriRequestHandlerCommon<MediaItem>(context, rbmWebApi, stationService) {

    companion object {
        private const val TAG = "PmaBrowserUriRequestH"
    }

    override fun createExternalMediaItem(id: String, title: String?, subtitle: String?, imageUri: Uri?,
                                         playable: Boolean, extras: Bundle?): MediaItem {
        // Each item gets exactly one flag: playable=true gives FLAG_PLAYABLE and false gives
        // FLAG_BROWSABLE. Null title, subtitle, icon or extras are passed to the builder
        // unchanged.
        return MediaItem(MediaDescriptionCompat.Builder()
                .setMediaId(id)
                .setTitle(title)
                .setSubtitle(subtitle)
                .setIconUri(imageUri)
                .setExtras(extras)
                .build(),
                if (playable) MediaItem.FLAG_PLAYABLE else MediaItem.FLAG_BROWSABLE)
    }
}
