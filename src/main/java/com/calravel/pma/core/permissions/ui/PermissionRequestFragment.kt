package com.calravel.pma.core.permissions.ui

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Internal Fragment that handles the actual permission requesting
 */
class PermissionRequestFragment : Fragment() {

    /**
     * Must be registered during construction; registering after the fragment is created throws.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        deliverResults(results)
    }

    /**
     * Neither field survives recreation, so after a configuration change the result reaches no
     * callback.
     */
    private var callback: ((PermissionResult) -> Unit)? = null
    private var pendingPermissions: Array<String>? = null

    companion object {
        private const val ARG_PERMISSIONS = "permissions"
        const val TAG_PREFIX = "permission_request_fragment_"

        fun newInstance(permissions: Array<String>): PermissionRequestFragment {
            return PermissionRequestFragment().apply {
                arguments = Bundle().apply {
                    putStringArray(ARG_PERMISSIONS, permissions)
                }
            }
        }
    }

    /**
     * Launching is deferred to onResume because the launcher cannot be used before the fragment
     * has reached a started state.
     */
    override fun onResume() {
        super.onResume()
        // Process any pending permissions when we're resumed
        // This handles the case where requestPermissions() was called before the fragment was ready
        pendingPermissions?.let { permissions ->
            pendingPermissions = null // Clear before processing
            // The field is cleared first so a later resume does not request again.
            processPermissions(permissions)
        }
    }

    /**
     * Only one request per fragment: a second call replaces the callback and pending permissions.
     */
    fun requestPermissions(permissions: Array<String>, callback: (PermissionResult) -> Unit) {
        this.callback = callback

        // If we're not resumed yet, store permissions
        // and process them in onResume()
        if (!isResumed) {
            pendingPermissions = permissions
            return
        }

        // We're already resumed, process immediately
        processPermissions(permissions)
    }

    /**
     * If everything is granted already, no system dialog is shown and results arrive immediately.
     */
    private fun processPermissions(permissions: Array<String>) {
        // Check if all permissions are already granted
        val context = requireContext()
        val results = permissions.associateWith { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        // One denied permission is enough to request the whole array again, including already
        // granted ones.
        val needsRequest = results.any { (_, granted) -> !granted }

        if (needsRequest) {
            // Request permissions
            permissionLauncher.launch(permissions)
        } else {
            // All permissions already granted
            deliverResults(results)
        }
    }

    /**
     * The fragment is single-use and removes itself after delivering once.
     */
    private fun deliverResults(permissionMap: Map<String, Boolean>) {
        // Create result and callback
        val result = PermissionResult(permissionMap)
        callback?.invoke(result)

        // Remove this fragment
        removeSelfSafely()
    }

    private fun removeSelfSafely() {
        // Skipped when already detached, since parentFragmentManager would throw.
        if (isAdded) {
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commitAllowingStateLoss()
        }
    }
}
