/*
 * Starts a request by adding a headless PermissionRequestFragment that owns the callback; the
 * Fragment overload delegates to its host activity.
 */
@file:JvmName("PermissionResultKt")

package com.calravel.pma.core.permissions.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.util.UUID

/**
 * Simple permission requesting functions
 */
fun FragmentActivity.ensurePermission(
    permissions: Set<String>,
    callback: (PermissionResult) -> Unit
) {
    val permissionsArray = permissions.toTypedArray()

    // Create and add fragment
    val tag = PermissionRequestFragment.TAG_PREFIX + UUID.randomUUID().toString()
    val fragment = PermissionRequestFragment.newInstance(permissionsArray)

    // Each call adds its own fragment under a UUID-based tag, and this commit is asynchronous, so
    // the call below runs before the fragment resumes.
    supportFragmentManager.beginTransaction()
        .add(fragment, tag)
        .commitAllowingStateLoss()

    // Request permissions; the fragment defers them until it is resumed
    fragment.requestPermissions(permissionsArray, callback)
}

fun Fragment.ensurePermission(
    permissions: Set<String>,
    callback: (PermissionResult) -> Unit
) {
    // requireActivity throws if this fragment is not attached to an activity.
    requireActivity().ensurePermission(permissions, callback)
}
