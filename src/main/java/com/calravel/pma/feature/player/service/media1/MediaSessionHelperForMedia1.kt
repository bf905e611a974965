/*
 * Adapts the service-level session helper contract onto a media1 session held by the injected
 * `impl`. Start requests go to `ForegroundService` through the application context. Legacy
 * notification data is written to that session as metadata.
 */
package com.calravel.pma.feature.player.service.media1

import android.content.Context
import android.content.Intent
import android.util.Log
import com.calravel.pma.feature.player.service.LegacyNotificationData
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class MediaSessionHelperForMedia1 @Inject constructor(
    @ApplicationContext private val context: Context,
    private val impl: MediaSessionHelper
) : com.calravel.pma.feature.player.service.MediaSessionHelper {

    override var onServiceStopHook: (() -> Unit)? = null

    /**
     * Any `Exception` from `startService` is caught and logged as a warning, so the caller carries
     * on whether or not the service started.
     */
    override fun ensureServiceIsRunningForeground() {
        try {
            val service = Intent(context, ForegroundService::class.java)
            context.applicationContext.startService(service)
        } catch (e: Exception) {
            Log.w("MediaSessionHelperForV1", IllegalStateException("Service Error", e))
        }
    }

    override fun postLegacyNotificationData(notificationData: LegacyNotificationData) {
        session.setMetadata(notificationData.toMediaMetadataCompat())
    }

    /**
     * Both the token and the session are read through `impl` on each access rather than being
     * stored here.
     */
    val sessionToken get() = impl.sessionToken

    private val session get() = impl.session

    companion object {
        private const val TAG = "MediaSessionHelperForM1"
    }
}
