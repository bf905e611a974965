/*
 * Calls each hook in the set's iteration order on the calling thread, and a hook that throws stops
 * the rest.
 */
package com.calravel.pma.core.assembly

import com.calravel.App

/**
 * Runs every startup hook contributed to the set, once per application start.
 */
class AppInitializer(private val startupHooks: Set<StartupHook<App>>) {

    fun onStartup(app: App) {
        startupHooks.forEach { it.onStartup(app) }
    }
}
