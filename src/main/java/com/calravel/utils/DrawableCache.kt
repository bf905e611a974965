/*
 * A fetch checks the map first. On a miss, ImageLoader downloads the image, and its listener
 * stores a non-null bitmap before passing it on, so later fetches skip the download.
 */
package com.calravel.utils

import android.graphics.Bitmap
import android.view.View
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import java.util.concurrent.ConcurrentHashMap

/**
 * Bitmaps of icons and logos by URL, kept for the life of the process. A fetch of a URL that is
 * already cached answers at once; otherwise the image loader downloads it.
 */
object DrawableCache {

    private val cache = ConcurrentHashMap<String, Bitmap>()

    @JvmStatic
    fun fetchDrawable(url: String, callback: ((Bitmap?) -> Unit)?) {
        cache[url]?.let {
            callback?.invoke(it)
            return
        }
        ImageLoader.getInstance().loadImage(url, object : SimpleImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                // Only real bitmaps are cached; a null result is passed on, and the next fetch
                // tries again.
                if (loadedImage != null) cache[url] = loadedImage
                callback?.invoke(loadedImage)
            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                // A failed load reaches the callback as null and leaves the cache unchanged.
                callback?.invoke(null)
            }
        })
    }
}
