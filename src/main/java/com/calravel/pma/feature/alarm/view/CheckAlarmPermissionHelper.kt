/*
 * Reports whether the app may schedule exact alarms, counting systems before Android 12 (API S) as
 * allowed. On a refusal it shows a dialog whose OK button opens the system page for that
 * permission, aimed at this app by packageNameUri, which the full-screen-intent helper also reads.
 */
package com.calravel.pma.feature.alarm.view

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.calravel.R

object CheckAlarmPermissionHelper {
    /**
     * The answer comes back at once, so the result does not reflect what the user later picks in
     * the dialog.
     */
    operator fun invoke(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.checkPermission()
        } else {
            true
        }
    }

    private fun Context.checkPermission(): Boolean {
        // A missing AlarmManager is logged and then thrown as IllegalStateException instead of
        // being reported as false.
        val alarmManager = ContextCompat.getSystemService(this, AlarmManager::class.java)
            ?: run {
                val message = "System can't provide Alarm Manager service"
                Log.wtf(TAG, message)
                error(message)
            }

        return alarmManager.canScheduleExactAlarms().also { canScheduleExactAlarms ->
            if (!canScheduleExactAlarms) {
                promptToOpenSystemSetting(
                    messageStringId = R.string.alarm_schedule_permission_rationale,
                    block = { openAlarmSystemSetting() }
                )
            }
        }
    }

    private fun Context.openAlarmSystemSetting() {
        startActivity(
            Intent(ACTION_REQUEST_SCHEDULE_EXACT_ALARM, packageNameUri)
        )
    }

    /**
     * The package scheme aims the settings screen at this app.
     */
    internal val Context.packageNameUri: Uri
        get() = Uri.parse("package:$packageName")

    private const val TAG = "CheckAlarmPermission"
}

/**
 * The dialog needs a context that can show it, such as an activity. The block runs only on the
 * positive button, and cancel just dismisses.
 */
fun Context.promptToOpenSystemSetting(
    messageStringId: Int,
    positiveButton: String = getString(android.R.string.ok),
    block: Context.() -> Unit,
) {
    AlertDialog.Builder(this)
        .setMessage(messageStringId)
        .setPositiveButton(positiveButton) { _, _ -> block() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
