/*
 * Builds the media-playback notification from a media session's current playback state and
 * metadata, and uses it to keep a playback Service in the foreground. setService must be called
 * first: it stores the service and tries to start the foreground with the first notification.
 * buildAndNotify is then called on later session changes; it reads state through a fresh
 * MediaControllerCompat, rebuilds the notification, and either promotes the service again or, once
 * playback has stopped, only refreshes a notification that is still showing. The prebuilt actions
 * send media-button intents back to the session through MediaButtonReceiver, and the notification
 * channel is created on first build.
 */
package com.calravel.pma.feature.player.view

import android.annotation.SuppressLint
import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.media.session.MediaButtonReceiver

import com.calravel.commons.extension.android.content.res.Res
import com.calravel.player.R
import com.calravel.pma.core.mediasessionimplandroixmedia1.R as MediaSessionR

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PmaMediaNotificationManager @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Derived from the package name so the id is unique per app; createChannel registers it once
     * on API 26 and above.
     */
    private val channelId: String = context.packageName + ".channel.Media"
    private val notificationManager: NotificationManager =context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The actions are built once and reused for every notification; each wraps a media-button
     * PendingIntent for one PlaybackStateCompat action, which MediaButtonReceiver delivers to the
     * session.
     */
    private val playAction: NotificationCompat.Action = NotificationCompat.Action(
        R.drawable.cast_ic_notification_play,
        context.getString(R.string.cast_play),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_PLAY
        )
    )

    private val pauseAction: NotificationCompat.Action = NotificationCompat.Action(
        R.drawable.cast_ic_notification_pause,
        context.getString(R.string.cast_pause),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_PAUSE
        )
    )

    /**
     * Rewind and fast-forward are offered only when the session lists ACTION_REWIND or
     * ACTION_FAST_FORWARD in its playback state actions.
     */
    private val rewind10Action: NotificationCompat.Action = NotificationCompat.Action(
        R.drawable.cast_ic_notification_rewind10,
        context.getString(R.string.cast_rewind_10),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_REWIND
        )
    )

    private val forward30Action: NotificationCompat.Action = NotificationCompat.Action(
        R.drawable.cast_ic_notification_forward30,
        context.getString(R.string.cast_forward_30),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            context,
            PlaybackStateCompat.ACTION_FAST_FORWARD
        )
    )

    /**
     * Stays null until setService is called, and while it is null buildAndNotify posts nothing.
     */
    private var service: Service?=null

    /**
     * The class is a singleton, so this runs once, removing any notification already posted under
     * NOTIFICATION_ID when the manager is first created.
     */
    init {
        // cancel the notification that shows while the service is in foreground
        notificationManager.cancel(NOTIFICATION_ID)
    }

    /**
     * Returns null until the session has both a playback state and metadata, so callers post
     * nothing before then.
     */
    private fun getNotification(sessionToken: MediaSessionCompat.Token,controller:MediaControllerCompat): Notification? {
        val playbackState = controller.playbackState ?: return null
        val metadata = controller.metadata ?: return null
        // Every state other than STATE_PLAYING, including paused or buffering, shows the play
        // button.
        val isPlaying = playbackState.state == PlaybackStateCompat.STATE_PLAYING

        val description = metadata.description

        // On API 26 and above a notification needs an existing channel, so the channel is ensured
        // before the builder uses channelId.
        createChannel()

        val notificationBuilder = NotificationCompat.Builder(context, channelId)

        // number of added actions, all of them are shown in the compact view
        var i = 0

        if (playbackState.actions and PlaybackStateCompat.ACTION_REWIND != 0L) {
            notificationBuilder.addAction(rewind10Action)
            i++
        }

        notificationBuilder.addAction(if (isPlaying) pauseAction else playAction)
        i++

        if (playbackState.actions and PlaybackStateCompat.ACTION_FAST_FORWARD != 0L) {
            notificationBuilder.addAction(forward30Action)
            i++
        }

        // The same ACTION_STOP intent serves as the MediaStyle cancel button and as the delete
        // intent, so swiping the notification away also sends stop to the session.
        val intent = MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP)

        // The compact view gets indices 0 to i-1: with rewind supported but not fast-forward, i is
        // 2 and the view shows rewind and play/pause; with neither, i is 1 and only play/pause
        // shows, so at most three actions are ever listed.
        return notificationBuilder
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(sessionToken)
                    .setShowActionsInCompactView(*(0..<i).toList().toIntArray())
                    .setShowCancelButton(true)
                    .setCancelButtonIntent(
                        intent
                    ))
            .setColor(Res.color(MediaSessionR.color.player_notification_accent_color))
            .setSmallIcon(MediaSessionR.drawable.ic_radio_white_24dp)
            .setContentIntent(controller.sessionActivity)
            .setContentTitle(description.title)
            .setContentText(description.subtitle)
            .setLargeIcon(description.iconBitmap)
            .setDeleteIntent(intent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }

    /**
     * Channels exist only from API 26; the lookup keeps the channel from being created twice, and
     * IMPORTANCE_LOW posts it without sound.
     */
    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val sequence: CharSequence = Res.str(MediaSessionR.string.notification_helper_media_player)
                @SuppressLint("ObsoleteSdkInt") val notificationChannel = NotificationChannel(channelId,sequence ,NotificationManager.IMPORTANCE_LOW)
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }
    }


    /**
     * Builds the notification before checking the service, but nothing is posted when no service
     * is set or the session has no state or metadata yet.
     */
    fun buildAndNotify(sessionToken: MediaSessionCompat.Token){
        val controller=MediaControllerCompat(context,sessionToken)
        val notification = getNotification(sessionToken,controller)
        val service=service
        if(service==null) {
            Log.w(TAG, "service is not set yet")
            return
        }
        if (notification != null) {
            // While playback is not stopped, startForeground both replaces the notification and
            // keeps the service in the foreground; once stopped, notify is used only if the
            // notification is still posted, so one the user dismissed does not return.
            if(controller.playbackState.state!=PlaybackStateCompat.STATE_STOPPED){
                service.startForeground(NOTIFICATION_ID,notification)
            }else {
                if(isActive()) {
                    notificationManager.notify(NOTIFICATION_ID, notification)
                }
            }
        }
    }

    /**
     * The service is stored before building, so later buildAndNotify calls can use it even when no
     * notification can be built yet.
     */
    fun setService(service: Service,sessionToken: MediaSessionCompat.Token){
        this.service=service
        val controller=MediaControllerCompat(context,sessionToken)
        val notification = getNotification(sessionToken,controller)
        if (notification != null) {
            // Below API 33 the two-argument startForeground is used; from API 33 the
            // media-playback service type is passed explicitly.
            if (Build.VERSION.SDK_INT <Build.VERSION_CODES.TIRAMISU) {
                try {
                    service.startForeground(NOTIFICATION_ID, notification)
                } catch (e: IllegalStateException) {
                    // ForegroundServiceStartNotAllowedException exists only from API 31, so the
                    // version check short-circuits first; only that refusal is swallowed and any
                    // other IllegalStateException is rethrown.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || e !is ForegroundServiceStartNotAllowedException) throw e
                }
            }else{
                try {
                    service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                } catch (_: ForegroundServiceStartNotAllowedException) {
                    // do nothing
                }
            }
        }
    }


    /**
     * Reports whether this app currently shows a notification with NOTIFICATION_ID; if the query
     * throws, it assumes true so the stopped-state update is still posted.
     */
    private fun isActive(): Boolean {
        return try{
            notificationManager.activeNotifications.any { it.id == NOTIFICATION_ID }
        }catch(_:Exception){
            true
        }
    }

    companion object{
        private const val TAG: String="PmaMediaNotificationManager"
        /**
         * One fixed id is shared by startForeground, notify and cancel, so all of them act on the
         * same notification.
         */
        private const val NOTIFICATION_ID=0x19C
    }

}
