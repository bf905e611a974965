package com.calravel.pma.feature.player.service.media1

import android.support.v4.media.MediaMetadataCompat
import com.calravel.pma.feature.player.service.LegacyNotificationData

/**
 * The notification data as session metadata: the title and text become the description's title
 * and subtitle, the image its icon.
 */
internal fun LegacyNotificationData.toMediaMetadataCompat(): MediaMetadataCompat =
    MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, text)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, imageUrl)
        .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap)
        .apply { duration?.let { putLong(MediaMetadataCompat.METADATA_KEY_DURATION, it) } }
        .build()
