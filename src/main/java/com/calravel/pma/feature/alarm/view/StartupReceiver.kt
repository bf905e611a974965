/*
 * After the device boots, this receiver re-arms the app's alarms and ignores every other
 * broadcast. It first restores AlarmService state and then has ProgramAlarmManager set all program
 * alarms. setEnabled switches the receiver component on or off in the package manager, so the boot
 * broadcast reaches it only while it is enabled.
 */
package com.calravel.pma.feature.alarm.view

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED
import android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED
import android.content.pm.PackageManager.DONT_KILL_APP
import com.calravel.pma.feature.alarm.data.AlarmService
import com.calravel.pma.feature.pbs.tvss.ui.alarm.ProgramAlarmManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class StartupReceiver : Hilt_StartupReceiver() {
    @Inject
    lateinit var alarmService: AlarmService
    @Inject
    lateinit var programAlarmManager: ProgramAlarmManager

    override fun onReceive(context: Context, intent: Intent) {
        // Hilt injects both lateinit fields during super.onReceive, so this call must come before
        // they are used.
        super.onReceive(context, intent)

        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return

        alarmService.restoreState()
        programAlarmManager.setAllAlarms()
    }

    companion object {
        const val TAG = "StartupReceiver"

        /**
         * Passing false disables the component, and it gets no broadcasts until it is enabled
         * again.
         */
        fun setEnabled(context: Context, enabled: Boolean) {
            val componentName = ComponentName(context, StartupReceiver::class.java)
            // DONT_KILL_APP toggles the component without killing the app process
            context.packageManager.setComponentEnabledSetting(
                componentName,
                if (enabled) COMPONENT_ENABLED_STATE_ENABLED else COMPONENT_ENABLED_STATE_DISABLED,
                DONT_KILL_APP,
            )
        }

    }
}
