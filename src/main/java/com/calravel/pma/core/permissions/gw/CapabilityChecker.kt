package com.calravel.pma.core.permissions.gw

import com.calravel.pma.core.permissions.entity.Capability
import com.calravel.pma.core.permissions.entity.CapabilityStatus

interface CapabilityChecker {

    /**
     * Only AVAILABLE counts; PERMISSION_REQUIRED and PERMISSION_DENIED both give false.
     */
    fun hasCapability(capability: Capability): Boolean = check(capability) == CapabilityStatus.AVAILABLE

    /**
     * Check the current status of a capability.
     * This should be a fast, synchronous check with no side effects.
     */
    fun check(capability: Capability): CapabilityStatus
}
