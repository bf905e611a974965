/*
 * Checks whether the app's notifications are switched on at every level the system offers, which
 * is app-wide, per channel and per channel group. When they are not, it can show a dialog whose
 * button opens the system notification settings page for this app. Only Android O and later open
 * that page; on older versions the call does nothing.
 */
@file:JvmName("NotificationSettings")

package com.calravel.pra.app.notifications

import android.annotation.TargetApi
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.calravel.R
import com.calravel.pra.common.AppStrings

private const val TAG = "NotificationSettings"

internal fun areNotificationsFullyEnabled(context: Context): Boolean {
    val notificationManager = NotificationManagerCompat.from(context)

    if (!notificationManager.areNotificationsEnabled()) {
        return false
    }

    if (SDK_INT >= Build.VERSION_CODES.O) {
        // On O and above, one channel with importance NONE or in a blocked group makes the whole
        // result false. With no channels, any() is false, so the app-wide check alone decides.
        if (notificationManager.notificationChannels.any { !isChannelFullyEnabled(notificationManager, it) }) {
            return false
        }
    }

    return true
}

@TargetApi(Build.VERSION_CODES.O)
private fun isChannelFullyEnabled(manager: NotificationManagerCompat, channel: NotificationChannel): Boolean {
    if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
        return false
    }
    if (SDK_INT >= Build.VERSION_CODES.P) {
        // Channel groups can be blocked only from P onward. The null check on the result covers a
        // channel whose group is not found.
        val group = manager.getNotificationChannelGroup(channel.group)
        if (group != null && group.isBlocked) {
            return false
        }
    }
    return true
}

internal fun promptUserToChangeNotificationSettings(context: Context) {
    val dialog = AlertDialog.Builder(context)

    dialog.setTitle(AppStrings.format(context.getString(R.string.messaging_service_notification)))
    dialog.setMessage(context.getString(R.string.messaging_service_settings_dlg_description))
    // The only button leads to openSystemNotificationSettings. With no negative button,
    // setCancelable is what lets the user back out.
    dialog.setPositiveButton(
        context.getString(R.string.messaging_service_settings_dlg_button)
    ) { _, _ ->
        openSystemNotificationSettings(context)
    }

    // Define behavior if the user somehow skips this.
    dialog.setCancelable(true)

    dialog.show()
}

internal fun openSystemNotificationSettings(context: Context) {

    // Opens the settings page of the calling app's own package.
    openSystemNotificationSettings(context, context.packageName)
}

private fun openSystemNotificationSettings(context: Context, packageName: String) {
    // Below O neither branch runs. Only at exactly O is the intent started without
    // FLAG_ACTIVITY_NEW_TASK; later versions add it.
    if (SDK_INT == Build.VERSION_CODES.O) {
        val intent = Intent()
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)

        context.startActivity(intent)
    } else if (SDK_INT > Build.VERSION_CODES.O) {

        val intent = Intent()
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
