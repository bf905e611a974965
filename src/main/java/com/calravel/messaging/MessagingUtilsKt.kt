/*
 * Provides FCM helpers: one reads notification-open parameters from a launch intent as a nullable
 * value, and one checks whether messaging is enabled for a context, which needs both the resource
 * flag and GoogleServices keys.
 */
@file:JvmName("MessagingUtilsKt")

package com.calravel.messaging

import android.content.Context
import android.content.Intent
import com.calravel.R
import com.calravel.pra.metrics.google.NotificationOpenParams
import kotlin.jvm.optionals.getOrNull

fun getFcmNotificationExtrasOrNull(intent: Intent?): NotificationOpenParams? =
    MessagingUtils.getFcmNotificationExtras(intent).getOrNull()

val Context.isMessagingServiceEnabled : Boolean get() {
    val isEnabledCloudMessaging = resources.getBoolean(R.bool.cloud_messaging)
    return isEnabledCloudMessaging && GoogleServices.isKeysAvailable(this)
}
