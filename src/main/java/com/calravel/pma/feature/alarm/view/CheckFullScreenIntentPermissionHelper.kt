/*
 * Reports whether the app may launch full-screen intents from notifications, counting systems
 * before Android 14 (UPSIDE_DOWN_CAKE) as allowed. On a refusal it shows its own dialog, whose OK
 * button opens the system page for that permission. The page is aimed at this app by the package
 * URI taken from CheckAlarmPermissionHelper.
 */
package com.calravel.pma.feature.alarm.view

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.calravel.R

object CheckFullScreenIntentPermissionHelper {
    operator fun invoke(context: Context): Boolean {
        // The dialog does not wait for the user, so a grant shows up only when this is called
        // again.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.checkFullScreenIntentPermission()
        } else {
            true
        }
    }

    private fun Context.checkFullScreenIntentPermission(): Boolean {
        // A missing NotificationManager is logged as wtf and then thrown as IllegalStateException,
        // not returned as false.
        val manager = ContextCompat.getSystemService(this, NotificationManager::class.java)
            ?: run {
                val message = "System can't provide Notification Manager service"
                Log.wtf(TAG, message)
                error(message)
            }

        return manager.canUseFullScreenIntent().also { canUseFullScreenIntent ->
            if (!canUseFullScreenIntent) {
                promptToOpenSystemSetting()
            }
        }
    }

    /**
     * This member shows its own rationale string, apart from the shared top-level prompt.
     */
    private fun Context.promptToOpenSystemSetting() {
        AlertDialog.Builder(this)
            .setMessage(R.string.alarm_permission_rationale)
            .setPositiveButton(android.R.string.ok) { _, _ -> openSetting() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun Context.openSetting() {
        startActivity(
            Intent(
                ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                with(CheckAlarmPermissionHelper) { packageNameUri }
            )
        )
    }

    private const val TAG = "CheckFullScreenIntent"
}
