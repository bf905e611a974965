/*
 * It is a fun interface, so a Kotlin lambda can serve as a hook.
 */
package com.calravel.pma.core.assembly

/**
 * Work that runs once when the application starts.
 */
fun interface StartupHook<T> {
    fun onStartup(app: T)
}
