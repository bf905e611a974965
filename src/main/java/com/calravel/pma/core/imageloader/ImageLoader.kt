/*
 * Hands each non-empty url to Universal Image Loader's shared instance with no listener, so the
 * only effect that counts is the caching.
 */
package com.calravel.pma.core.imageloader

import com.nostra13.universalimageloader.core.ImageLoader as UniversalImageLoader

/**
 * Warms the image cache, so images appear at once when the screens show them.
 */
object ImageLoader {

    /**
     * Starts loading the image into the cache; a null or empty url is ignored.
     */
    @JvmStatic
    fun load(url: String?) {
        if (url.isNullOrEmpty()) return
        UniversalImageLoader.getInstance().loadImage(url, null)
    }
}
