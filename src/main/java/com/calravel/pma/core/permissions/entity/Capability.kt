package com.calravel.pma.core.permissions.entity

/**
 * App capabilities that can be checked and requested.
 */
enum class Capability {
    /**
     * Each value maps to zero or more runtime permissions in toRuntimePermissions; adding one
     * needs a branch there.
     */
    NOTIFICATIONS,
    RECORD_AUDIO
}
