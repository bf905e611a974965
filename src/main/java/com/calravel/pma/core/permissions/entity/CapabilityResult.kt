/*
 * Holds a true/false availability map per capability and answers lookups, an all-granted test, and
 * the granted and ungranted key sets.
 */
package com.calravel.pma.core.permissions.entity

/**
 * Result of requesting multiple capabilities.
 */
data class CapabilityResult(
    private val capabilities: Map<Capability, Boolean>
) {
    /**
     * A capability missing from the map counts as unavailable, the same as one mapped to false.
     */
    fun hasCapability(capability: Capability): Boolean =
        capabilities[capability] == true

    fun getAllGranted(): Boolean =
        capabilities.values.all { it }

    fun getAvailableCapabilities(): Set<Capability> =
        capabilities.filter { it.value }.keys

    fun getUnavailableCapabilities(): Set<Capability> =
        capabilities.filter { !it.value }.keys
}
