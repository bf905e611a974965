package com.calravel.pma.core.permissions.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calravel.pma.core.permissions.entity.Capability
import com.calravel.pma.core.permissions.entity.CapabilityResult
import com.calravel.pma.core.permissions.gw.CapabilityChecker
import javax.inject.Inject

/**
 * UI layer helper that combines capability checking with automatic permission requesting.
 * Handles mapping capabilities to platform-specific runtime permissions.
 */
class CapabilityManager @Inject constructor(
    val checker: CapabilityChecker,
) {

    /**
     * Ensures capabilities are available, requesting permissions if needed.
     * Maps capabilities to platform-specific runtime permissions and requests them together.
     */
    fun ensureCapability(
        fragment: Fragment,
        requestedCapabilities: Set<Capability>,
        callback: (CapabilityResult) -> Unit,
    ) {
        // Throws if the fragment is not attached to an activity.
        ensureCapability(fragment.requireActivity(), requestedCapabilities, callback)
    }

    /**
     * Ensures capabilities are available, requesting permissions if needed.
     */
    fun ensureCapability(
        activity: FragmentActivity,
        requestedCapabilities: Set<Capability>,
        callback: (CapabilityResult) -> Unit,
    ) {
        // Map capabilities to runtime permissions (for capabilities that use permissions)
        val runtimePermissions = requestedCapabilities
            .flatMap { it.toRuntimePermissions() }
            .toSet()

        // Here the checker decides, because no permission dialog can change the outcome; an empty
        // request set also ends here with an empty result.
        if (runtimePermissions.isEmpty()) {
            // No runtime permissions needed, check directly
            val capabilityMap = requestedCapabilities.associateWith { capability ->
                checker.hasCapability(capability)
            }
            // The callback runs synchronously, before ensureCapability returns.
            callback(CapabilityResult(capabilityMap))
            return
        }

        // Request required runtime permissions
        activity.ensurePermission(runtimePermissions) { permissionResult ->
            // Build capability result based on permission results;
            // a capability without required permissions is decided by the checker
            val capabilityMap = requestedCapabilities.associateWith { capability ->
                val permissions = capability.toRuntimePermissions()
                if (permissions.isEmpty()) {
                    checker.hasCapability(capability)
                } else {
                    permissions.all { permissionResult.isGranted(it) }
                }
            }

            // The checker is consulted only for capabilities without runtime permissions.
            callback(CapabilityResult(capabilityMap))
        }
    }

    /**
     * Check if a single capability is available.
     */
    fun hasCapability(capability: Capability): Boolean {
        // Delegates to the checker without requesting anything.
        return checker.hasCapability(capability)
    }
}
