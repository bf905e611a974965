package com.calravel.pma.feature.player.data.liverewind

/**
 * Every non-null URL counts as an Amperwave URL, so stream readiness depends only on the audio
 * engine.
 */
fun String.isAmperwaveUrl(): Boolean {
    // Amperwave URLs have no specific format to check
    return true
}
