/*
 * Wraps the granted/denied map for each permission from one request, and answers per-permission,
 * all, any, granted and denied queries.
 */
package com.calravel.pma.core.permissions.ui

/**
 * Result of requesting multiple permissions
 */
data class PermissionResult(
    private val permissions: Map<String, Boolean>
) {
    /**
     * A permission missing from the map reads as not granted.
     */
    fun isGranted(permission: String): Boolean = permissions[permission] == true

    fun getAllGranted(): Boolean = permissions.values.all { it }

    fun getAnyGranted(): Boolean = permissions.values.any { it }

    fun getGrantedPermissions(): Set<String> =
        permissions.filter { it.value }.keys

    fun getDeniedPermissions(): Set<String> =
        permissions.filter { !it.value }.keys
}
