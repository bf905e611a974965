/*
 * Connects WebView geolocation prompts to the app's runtime location permission flow. When a page
 * asks for location, the client subscribes to the permission request and answers the WebView
 * callback with allow on completion or deny on error. Hiding the prompt disposes the pending
 * subscription.
 */
package com.calravel.pma.feature.main.view

import android.app.Activity
import android.util.Log
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import com.calravel.commons.android.app.Permissions
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

class WebChromeClientWithLocation(private val activity: Activity) : WebChromeClient() {

    // Pending location permission request, disposed when the prompt is hidden.
    private var locPermissionRequest: Disposable? = null

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        // Completion of the permission flow grants the origin, and any error denies it.
        locPermissionRequest = Permissions.locations().on(activity)
            .subscribe(
                Action { onGeolocationPermissionGranted(origin, callback) },
                Consumer { t: Throwable -> onGeolocationPermissionError(t, origin, callback) }
            )
    }

    override fun onGeolocationPermissionsHidePrompt() {
        // Does nothing when no request has been started yet.
        locPermissionRequest?.dispose()
    }

    private fun onGeolocationPermissionGranted(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) = callback.invoke(origin, true, true)

    private fun onGeolocationPermissionError(
        t: Throwable,
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        Log.i(TAG, "Location permission is not granted: " + t.message)
        // Both flags are false, so the denial is not retained and the page can prompt again later.
        callback.invoke(origin, false, false)
    }

    companion object {
        private const val TAG = "ChromeClient/Location"
    }
}
