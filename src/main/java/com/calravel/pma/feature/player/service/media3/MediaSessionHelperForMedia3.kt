/*
 * Adapts the Media3 session helper to the shared MediaSessionHelper interface, so callers written
 * for that interface keep working.
 */
package com.calravel.pma.feature.player.service.media3

import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat

import com.calravel.pma.feature.player.service.LegacyNotificationData
import com.calravel.pma.feature.player.service.MediaSessionHelper as PmaMediaSessionHelper

import javax.inject.Inject

class MediaSessionHelperForMedia3 @Inject constructor(
    private val pmaMediaSessionHelper: MediaSessionHelper
): PmaMediaSessionHelper {
    fun getSessionToken(): MediaSessionCompat.Token {
        error("Not needed")
    }

    fun getSession(): MediaSessionCompat {
        error("Not needed")
    }

    /**
     * None of the arguments are read; every metadata update, like each legacy notification post
     * below, only asks the shared player wrapper to post its media info.
     */
    override fun updateMediaSessionIfNeeded(
        title: String?,
        text: String?,
        duration: Long?,
        imageUrl: String?,
        image: Bitmap?
    ) {
        pmaMediaSessionHelper.playerWrapper.postMediaInfo()
    }

    override fun ensureServiceIsRunningForeground() {}

    override var onServiceStopHook: (() -> Unit)? = null

    override fun postLegacyNotificationData(notificationData: LegacyNotificationData) {
        pmaMediaSessionHelper.playerWrapper.postMediaInfo()
    }
}
