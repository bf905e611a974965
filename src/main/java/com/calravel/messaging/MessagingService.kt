/*
 * Receives Firebase Cloud Messaging events: a new token is passed to the injected CloudMessaging,
 * and each incoming message becomes a system notification. The companion registers the
 * notification channel only when the cloud_messaging boolean resource is true and the device runs
 * Android O or later. It then builds a notification whose tap opens InitialActivity with the
 * message's extras attached. Every notification this process posts draws its id from one shared
 * counter.
 */
package com.calravel.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.calravel.R
import com.calravel.activity.InitialActivity
import com.calravel.commons.extension.android.app.PendingIntents
import com.calravel.pra.common.AppStrings
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.jvm.JvmStatic

@AndroidEntryPoint
class MessagingService : Hilt_MessagingService() {

    /**
     * Hilt fills this field by injection when the service is created, before onNewToken can use
     * it.
     */
    @Inject
    lateinit var cloudMessaging: CloudMessaging

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        cloudMessaging.onFcmNewToken()
    }

    /**
     * Every received message produces a notification, whatever its content, because nothing is
     * filtered or routed here.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        createNotification(applicationContext, remoteMessage)
    }

    companion object {

        internal val TAG = "MessagingService"

        /**
         * This counter goes up after each notify. Combined with the fixed tag, each notification
         * in the process gets a distinct id, starting from 0. It starts again at 0 when the
         * process restarts.
         */
        private var notificationId = 0

        const val CHANNEL_ID_NOTIFICATION = "com.calravel.pma.CLOUD_MESSAGING"

        @JvmStatic
        fun createNotificationChannel(context: Context) {
            // When this flag is false no channel is created, so on Android O and later
            // notifications posted to this channel ID are not displayed.
            val isEnabledCloudMessaging = context.resources.getBoolean(R.bool.cloud_messaging)

            // Create the NotificationChannel
            if (isEnabledCloudMessaging && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val importance = NotificationManager.IMPORTANCE_DEFAULT

                val name =
                    AppStrings.format(context.getString(R.string.messaging_service_channel_name))
                val notificationChannel = NotificationChannel(
                    CHANNEL_ID_NOTIFICATION,
                    name,
                    importance
                )

                // Register the channel with the system. You can't change the importance
                // or other notification behaviors after this.
                val notificationManager =
                    context.getSystemService(NotificationManager::class.java)!!
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }

        internal fun createNotification(ctx: Context, remoteMessage: RemoteMessage) {
            // The message's data travels as extras on this intent and is later copied into the tap
            // intent.
            val intent = remoteMessage.toIntent()

            val title: String? = remoteMessage.notification?.title

            val body: String? = remoteMessage.notification?.body

            createNotification(ctx, intent, title, body)
        }

        /**
         * The channel is registered before every post, so a notification never depends on an
         * earlier setup call having run.
         */
        internal fun createNotification(ctx: Context, intent: Intent, title: String?, body: String?) {
            // Create the notification channel if it doesn't exist
            createNotificationChannel(ctx)

            // putExtras(Intent) copies only the extras, not the action or component, so a tap
            // always launches InitialActivity.
            val notificationIntent: Intent = Intent(ctx, InitialActivity::class.java).putExtras(intent)

            // Auto-cancel removes the notification once it is tapped.
            val notification = NotificationCompat.Builder(ctx, CHANNEL_ID_NOTIFICATION)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(PendingIntents.getActivity(ctx, notificationIntent))
                .setAutoCancel(true)
                .build()

            val notificationManagerCompat = NotificationManagerCompat.from(ctx)

            val tag = "FCM Service"

            // The tag and id together identify the notification, so a repeated id under this tag
            // would replace the earlier one.
            notificationManagerCompat.notify(tag, notificationId++, notification)
        }

        /**
         * Builds a sample notification by hand that goes through the same path as a real message.
         */
        fun createTestNotification(context: Context) {
            val controls: String = "{\n" +
                        "   \"selectNavigation\":\"Alarm\"\n" +
                    "}"

            val message = Intent()
            val bundle = Bundle()
            // The displayed title and body come from these locals, while the title and body
            // strings in the bundle travel only as extras to InitialActivity.
            val body: String? = "Test notification"
            bundle.putString("body", "Body")
            bundle.putString("controls",controls)
            bundle.putString("title","TITLE")
            bundle.putString("messageLink","https://www.google.com/")
            message.putExtras(bundle)

            val title: String? = "Open Alarm"

            createNotification(context,message,title,body)
        }

    }
}
