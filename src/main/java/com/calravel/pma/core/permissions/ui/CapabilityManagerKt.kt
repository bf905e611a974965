/*
 * Maps each capability to the Android runtime permissions it needs; CapabilityManager asks the
 * checker directly when a capability's list is empty.
 */
@file:JvmName("CapabilityManagerKt")

package com.calravel.pma.core.permissions.ui

import android.Manifest
import android.os.Build
import com.calravel.pma.core.permissions.entity.Capability

/**
 * Maps a capability to the runtime permissions required (if any).
 */
internal fun Capability.toRuntimePermissions(): List<String> {
    return when (this) {
        Capability.NOTIFICATIONS -> {
            // Below API 33, notifications need no runtime permission, so the list is empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                listOf(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                emptyList()
            }
        }
        Capability.RECORD_AUDIO -> listOf(Manifest.permission.RECORD_AUDIO)
    }
}
