/*
 * Runs a media3 session service that hands every connecting controller the library session held by
 * the injected helper, and shows playback notifications with id 412 on a channel named after the
 * package. onCreate must run first: it sets channelId, which the listener and
 * ensureNotificationChannel read later, and it installs the notification provider and listener.
 * When Android refuses a foreground start, the listener posts a fallback notification under the
 * same id asking the user to reopen the app. Tapping it launches the initial activity.
 */
package com.calravel.pma.feature.player.service.media3

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media3.session.DefaultMediaNotificationProvider
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.calravel.R
import com.calravel.activity.InitialActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MediaService : Hilt_MediaService() {
    companion object {
        private const val TAG = "PmaMediaService"
    }

    /**
     * Assigned in onCreate. Because it is lateinit, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var channelId: String

    @Inject
    internal lateinit var mediaSessionHelper: MediaSessionHelper

    /**
     * Creates a [PendingIntent] that launches [InitialActivity].
     */
    @get:SuppressLint("InlinedApi")
    private val singleTopActivity: PendingIntent
        get() = PendingIntent.getActivity(
            this,
            0,
            Intent(this, InitialActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        )

    private inner class MediaSessionServiceListener : MediaSessionService.Listener {
        /**
         * This method is only required to be implemented on Android 12 or above when an attempt is made
         * by a media controller to resume playback when the [MediaSessionService] is in the
         * background.
         */
        override fun onForegroundServiceStartNotAllowedException() {
            // On Android 13 and above without POST_NOTIFICATIONS, the notification could not be
            // shown, so nothing is posted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && this@MediaService.checkSelfPermission(
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            val notificationManagerCompat = NotificationManagerCompat.from(this@MediaService)
            // On Android 8 and above, notify needs an existing channel, so the channel is ensured
            // first.
            ensureNotificationChannel(notificationManagerCompat)

            // Each read calls PendingIntent.getActivity again. Request code 0 with
            // FLAG_UPDATE_CURRENT reuses one matching pending intent, and FLAG_IMMUTABLE is added
            // from API 23.
            val activity = backStackedActivity
            val builder = NotificationCompat.Builder(this@MediaService, channelId)
                .setSmallIcon(R.drawable.media3_notification_small_icon)
                .setContentTitle("Playback cannot be resumed")
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(
                            """
                                Press on the play button on the media notification if it
                                 is still present, otherwise please open the app to start the playback and re-connect the session
                                 to the controller
                                """.trimIndent()
                        )
                )
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
            if (activity != null) {
                builder.setContentIntent(activity)
            }
            // Shares id 412 with the media notification provider, so posting this replaces a
            // notification already shown under that id.
            notificationManagerCompat.notify(412, builder.build())
        }
    }

    override fun onCreate() {
        super.onCreate()

        // For a package named a.b this gives "a.b.channel.Media", and the fallback notification
        // uses the same channel.
        channelId = packageName + ".channel.Media"
        val builder = DefaultMediaNotificationProvider.Builder(this)
            .setChannelId(channelId)
            .setChannelName(R.string.notification_helper_media_player)
            .setNotificationId(412)
        setMediaNotificationProvider(builder.build())

        setListener(MediaSessionServiceListener())
    }

    /**
     * The same helper session is returned for every controller, and controllerInfo is ignored.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibraryService.MediaLibrarySession? {
        return mediaSessionHelper.getSession()
    }

    val backStackedActivity: PendingIntent?
        get() = singleTopActivity

    internal fun ensureNotificationChannel(notificationManagerCompat: NotificationManagerCompat) {
        // For Android >= 8 we need to create the notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creates the channel only when it is missing, so repeated calls do nothing and an
            // existing channel keeps its name and importance. Below Android 8, no channel is
            // needed.
            if (notificationManagerCompat.getNotificationChannel(channelId) == null) {
                notificationManagerCompat.createNotificationChannel(
                    NotificationChannel(
                        channelId,
                        "Playback cannot be resumed", NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
        }
    }
}
