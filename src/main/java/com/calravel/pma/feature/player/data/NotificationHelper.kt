/*
 * Holds the latest notification title, text, image URL and bitmap in singleton state and pushes
 * them to the app's media session helper. update merges in new values, starts an asynchronous
 * image load when the URL changes, and pushes right away. When the load finishes, the session is
 * pushed again, but only if that URL is still current.
 */
package com.calravel.pma.feature.player.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.calravel.App
import com.calravel.R
import com.calravel.commons.android.app.Ctx
import com.calravel.pma.core.resizer.Resizer
import com.calravel.pma.core.resizer.Size
import com.calravel.pma.feature.player.Player

object NotificationHelper {
    private const val TAG = "NotificationHelper"
    var mTitle: String = ""
    var mText: String = ""
    var mImageUrl: String = ""
    var mCachedImageBitmap: Bitmap? = null
    private var defaultArtImage: Bitmap? = null

    /**
     * A null title or text keeps the previous value. A null URL clears both URL and bitmap, an
     * empty one clears only the bitmap, and an unchanged URL triggers no reload.
     */
    fun update(player: Player, title: String?, text: String?, imageUrl: String?) {
        title?.let {
            mTitle = it
        }

        text?.let {
            mText = it
        }

        if (imageUrl != null && imageUrl != mImageUrl) {
            mImageUrl = imageUrl

            if (imageUrl.isEmpty()) {
                mCachedImageBitmap = null
            } else {
                // The load uses a 1:1 resized URL while mImageUrl keeps the unresized one, so the
                // listener maps the loaded URL back with getThisOrOriginalUrl before comparing.
                val resizedImageUrl = resize(imageUrl)

                ImageLoader.getInstance()
                    .loadImage(
                        resizedImageUrl,
                        object : SimpleImageLoadingListener() {
                            override fun onLoadingComplete(url: String?, iv: View?, bitmap: Bitmap?) {
                                val resizedThisOrOriginalImageUrl =
                                    Resizer.getThisOrOriginalUrl(url)

                                // Ignore results of loads superseded by a newer image url
                                if (resizedThisOrOriginalImageUrl != mImageUrl) {
                                    return
                                }

                                mCachedImageBitmap = bitmap
                                updateMediaSession(
                                    player,
                                    mTitle,
                                    mText,
                                    mImageUrl,
                                    mCachedImageBitmap
                                )
                            }
                        })
            }
        } else if (imageUrl == null) {
            mImageUrl = ""
            mCachedImageBitmap = null
        }

        // For a new non-empty URL, this push still carries the previous cached bitmap until the
        // load completes.
        updateMediaSession(player, mTitle, mText, mImageUrl, mCachedImageBitmap)
    }

    fun updateMediaSession(
        player: Player, title: String, text: String, imageUrl: String, bitmap: Bitmap?
    ) {
        // Live streams report a duration of -1.
        val duration = if (player.isLiveMode) -1L else player.duration

        val bitmapHelper = bitmap ?: getDefaultArtImage()

        App.ctx().mediaSessionHelper.updateMediaSessionIfNeeded(
            fixTitle(title, text, imageUrl),
            text,
            duration,
            imageUrl,
            bitmapHelper
        )

    }

    private fun getDefaultArtImage(): Bitmap? {
        val appIconId = getAppIconId()

        // Decoded once on first use and reused afterwards.
        if (defaultArtImage == null) {
            defaultArtImage = BitmapFactory.decodeResource(Ctx.res(), appIconId)
        }

        return defaultArtImage
    }

    private fun resize(imageUrl: String?): String? {
        return Resizer.createResizerUriOrNull(imageUrl, Size.Ratio1x1)
    }

    @JvmStatic
    fun getAppIconId(): Int = R.drawable.default_album_art
}
