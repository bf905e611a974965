package com.calravel.pma.feature.triton.entity

/**
 * Set the value of Display Companion Banners Full Screen
 */
class Configuration {
    /**
     * Defaults to false, so companion banners are not shown full screen unless configured.
     */
    var displayFullScreenCompanion: Boolean = false
    var bannerFormats: String? = null
    var addLiveStreamUniqueId: Boolean = false
}
