/*
 * Holds the application context so the base URL string resources can be read on every access; init
 * must run first, or either getter throws IllegalStateException.
 */
package com.calravel

import android.content.Context

/**
 * Central place to configure all constants for the application
 */
object Constants {

    private var appContext: Context? = null

    fun init(context: Context) {
        // Stores the application context, not the given one, so a passed-in activity is not kept
        // alive by this object.
        appContext = context.applicationContext
    }

    val rbmBaseUrl: String
        get() = appContext?.getString(R.string.rbm_api_base_url)
            ?: throw IllegalStateException("Constants is not initialized. Call Constants.init(context) before accessing SERVER_URL.")

    val resizerBaseUrl: String
        get() = appContext?.getString(R.string.resizer_base_url)
            ?: throw IllegalStateException("Constants is not initialized. Call Constants.init(context) before accessing RESIZER_URL.")

    /** Globally defined socket timeout */
    const val GLOBAL_SOCKET_TIMEOUT: Long = 30_000L
}
