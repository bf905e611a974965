package com.calravel.pma.core.permissions.data

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.calravel.pma.core.permissions.entity.Capability
import com.calravel.pma.core.permissions.entity.CapabilityStatus
import com.calravel.pma.core.permissions.gw.CapabilityChecker
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Android-specific implementation of [CapabilityChecker].
 *
 * This implementation queries Android's permission and notification systems to determine
 * real-time availability of device capabilities.
 *
 * ## Permission Mapping
 *
 * - [Capability.RECORD_AUDIO] → [Manifest.permission.RECORD_AUDIO]
 * - [Capability.NOTIFICATIONS] → [Manifest.permission.POST_NOTIFICATIONS] (API 33+) or
 *   [NotificationManagerCompat.areNotificationsEnabled] (API < 33)
 *
 * @property context Application-level context used to check permissions
 * @see CapabilityChecker for the interface definition
 * @see Capability for the supported capability types
 * @see CapabilityStatus for the possible return values
 */
class AndroidCapabilityChecker @Inject constructor(@ApplicationContext private val context: Context) : CapabilityChecker {

    /**
     * The exhaustive when makes a new Capability value a compile error here until it is mapped.
     */
    override fun check(capability: Capability): CapabilityStatus {
        return when (capability) {
            Capability.RECORD_AUDIO -> ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                .toCapabilityStatus()
            Capability.NOTIFICATIONS -> canPostNotifications()
        }
    }

    /**
     * Below API 33 there is no runtime permission to request, so a disabled app toggle reports
     * PERMISSION_DENIED rather than PERMISSION_REQUIRED.
     */
    private fun canPostNotifications(): CapabilityStatus {
        val permission = Manifest.permission.POST_NOTIFICATIONS
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, permission).toCapabilityStatus()
        } else {
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) CapabilityStatus.AVAILABLE
            else CapabilityStatus.PERMISSION_DENIED
        }
    }

    /**
     * Every non-granted result maps to PERMISSION_REQUIRED, so a denied grant and one never asked
     * for look the same.
     */
    private fun Int.toCapabilityStatus(): CapabilityStatus {
        return when (this) {
            PackageManager.PERMISSION_GRANTED -> CapabilityStatus.AVAILABLE
            else -> CapabilityStatus.PERMISSION_REQUIRED
        }
    }

    /**
     * Unlike check, this uses the passed context rather than the injected one, and it also needs
     * every channel enabled.
     */
    fun areNotificationsFullyEnabled(context: Context): Boolean {
        val notificationManager = NotificationManagerCompat.from(context)

        // 1. Global check: App-level toggle
        if (!notificationManager.areNotificationsEnabled()) {
            return false
        }

        // 2. Channel check: every channel must be enabled
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An app with no channels passes this loop and is reported as enabled.
            val channels = notificationManager.getNotificationChannels()
            for (channel in channels) {
                if (!isChannelFullyEnabled(notificationManager, channel)) {
                    return false
                }
            }
        }

        return true
    }

    /**
     * Helper to check if an individual channel is not disabled and
     * not inside a blocked group.
     */
    private fun isChannelFullyEnabled(manager: NotificationManagerCompat, channel: NotificationChannel): Boolean {
        // Check if the channel is set to IMPORTANCE_NONE (0)
        val importance = channel.importance
        // A channel the user turned off fails even when the app-level toggle is on.
        if (importance == NotificationManager.IMPORTANCE_NONE) {
            return false
        }

        // Check if the Channel Group is blocked (for API 28+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // A channel with no group passes a null group id, and a null result is treated as not
            // blocked.
            val group = manager.getNotificationChannelGroup(channel.group)
            if (group != null && group.isBlocked) {
                return false
            }
        }

        return true
    }
}
