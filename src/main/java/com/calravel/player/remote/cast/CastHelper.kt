/*
 * Bridges the player's media model to Google Cast. It checks that Play services and the shared
 * CastContext are available, and turns an SbtMediaItem into a MediaInfo by choosing a URL and
 * deriving stream type, content type, metadata and custom data from the item. It also builds seek
 * options and decides whether the media on a RemoteMediaClient can be seeked.
 */
package com.calravel.player.remote.cast

import android.content.Context
import android.util.Log
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.images.WebImage
import com.google.common.net.MediaType
import com.calravel.commons.android.app.BaseApp
import com.calravel.player.SbtMediaInfo
import com.calravel.player.SbtMediaItem
import com.calravel.player.SbtMediaSource
import org.json.JSONObject

object CastHelper {

    private val TAG = "CastHelper"

    @JvmStatic
    fun isCastOk(): Boolean {
        // Throws NullPointerException if the application instance is not yet set.
        val context = BaseApp.getInstance()!!
        val result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        // Both conditions must hold; a context that cannot be obtained counts as not available.
        return result && getCastContext(context) != null
    }

    @JvmStatic
    fun getCastContext(ctx: Context): CastContext? {
        // Any Throwable from obtaining the shared instance is logged and turned into null.
        return try {
            CastContext.getSharedInstance(ctx)
        } catch (ex: Throwable) {
            Log.w(TAG, "Can't get cast context: ${ex.message}")
            null
        }
    }

    @JvmStatic
    fun SbtMediaItem.getCastMediaInfo(): MediaInfo {
        // Cast-specific URIs win over resolved ones, and only the first entry is used; if both
        // lists are null or empty this throws IllegalStateException.
        val uri = resolvedUrisForCast?.firstOrNull()?.toString()
            ?: resolvedUris?.firstOrNull()?.toString()
            ?: error("Required value was null.")
        return MediaInfo.Builder(uri)
            .setStreamType(getCastStreamType(this))
            .setContentType(getCastContentType(this))
            .setMetadata(getCastMetadata(this))
            .setCustomData(getCastCustomData(this))
            .setStreamDuration(-1L)
            .build()
    }

    private fun getCastStreamType(item: SbtMediaItem): Int {
        // Only ITEM_LIVE maps to a live stream; every other content type is treated as buffered.
        return if (item.contentType == SbtMediaSource.ContentType.ITEM_LIVE) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED
    }

    private fun getCastContentType(item: SbtMediaItem): String {
        // Only ITEM_VIDEO gets the video wildcard type; everything else, including live items, is
        // sent as audio.
        return if (item.contentType == SbtMediaSource.ContentType.ITEM_VIDEO) MediaType.ANY_VIDEO_TYPE.toString() else MediaType.ANY_AUDIO_TYPE.toString()
    }

    private fun getCastMetadata(item: SbtMediaItem): MediaMetadata {
        return getCastMetadata(item.sbtMediaInfo)
    }

    private fun getCastMetadata(info: SbtMediaInfo): MediaMetadata {
        val result = MediaMetadata()
        // A null title or subtitle is sent as an empty string rather than omitted.
        result.putString(MediaMetadata.KEY_TITLE, info.title ?: "")
        result.putString(MediaMetadata.KEY_SUBTITLE, info.subtitle ?: "")

        info.imageUri?.also {
            val wh = info.imageSize
            // A missing image size becomes a 0 by 0 WebImage.
            result.addImage(WebImage(it, wh?.x ?: 0, wh?.y ?: 0))
        }
        return result
    }

    private fun getCastCustomData(item: SbtMediaItem): JSONObject? {
        // No description means no custom data at all.
        return item.sbtMediaInfo.description?.let {
            return createCustomDataJson(it)
        }
    }

    /**
     * Any failure building the JSON is logged and yields null, so MediaInfo is built without
     * custom data.
     */
    private fun createCustomDataJson(dsc: CharSequence): JSONObject? {
        try {
            return JSONObject().put("description", dsc)
        } catch (ex: Throwable) {
            Log.w("SbtPlayerRemoteCast", "Failed to add description")
        }
        return null
    }


    @JvmStatic
    fun buildSeekOptions(pos: Long): MediaSeekOptions {
        return MediaSeekOptions.Builder()
            .setIsSeekToInfinite(false)
            .setResumeState(MediaSeekOptions.RESUME_STATE_UNCHANGED)
            .setPosition(pos)
            .build()
    }

    @JvmStatic
    fun isSeekable(client: RemoteMediaClient): Boolean {
        val media = if (client.isLiveStream) {
            val status = client.mediaStatus
            if (status == null) return false
            status.isMediaCommandSupported(MediaStatus.COMMAND_SEEK) && status.liveSeekableRange != null
        } else true
        return media
    }

}
