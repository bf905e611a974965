/*
 * Start requests hand this service and the session token to the notification manager, and destroy
 * runs the helper's stop hook; binding is never accepted.
 */
package com.calravel.pma.feature.player.service.media1

import android.content.Intent
import android.os.IBinder
import com.calravel.pma.feature.player.service.MediaSessionHelper
import com.calravel.pma.feature.player.view.PmaMediaNotificationManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Keeps the app in the foreground with the media notification while the media1 session plays;
 * started by [MediaSessionHelperForMedia1.ensureServiceIsRunningForeground].
 */
@AndroidEntryPoint
class ForegroundService : Hilt_ForegroundService() {

    @Inject
    lateinit var pmaMediaNotificationManager: PmaMediaNotificationManager

    @Inject
    lateinit var mediaSessionHelper: MediaSessionHelper

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        (mediaSessionHelper as? MediaSessionHelperForMedia1)?.let {
            pmaMediaNotificationManager.setService(this, it.sessionToken)
        }
        // START_NOT_STICKY: the system does not restart the service after killing it unless starts
        // are pending.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        mediaSessionHelper.runOnServiceStopHook()
        super.onDestroy()
    }
}
