package com.calravel.pma.core.permissions.entity

/**
 * Status of a capability check.
 */
enum class CapabilityStatus {
    /**
     * Capability is available and ready to use.
     */
    AVAILABLE,

    /**
     * Capability requires permission to be granted.
     */
    PERMISSION_REQUIRED,

    /**
     * Permission was denied by the user.
     */
    PERMISSION_DENIED
}
