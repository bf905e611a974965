/*
 * Builds the Cast framework configuration. The receiver app id comes from CastHelper.appId, and
 * the media options send both the Cast notification and the expanded controller to
 * ExpandedControlsActivity. Artwork for the Cast UI is chosen by a nested ImagePicker, which
 * returns the first or second image of the media metadata.
 */
package com.calravel.pma.feature.player.data

import android.content.Context
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage
import com.calravel.player.remote.cast.ExpandedControlsActivity

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(context: Context): CastOptions {
        val buttonActions: List<String>? = null
        val compatButtonActionsIndices: IntArray? = null
        val notificationOptions: NotificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, compatButtonActionsIndices)
            .setTargetActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()
        val mediaOptions: CastMediaOptions = CastMediaOptions.Builder()
            .setImagePicker(ImagePickerImpl())
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()
        val castOptions: CastOptions = CastOptions.Builder()
            .setReceiverApplicationId(CastHelper.appId(context))
            .setCastMediaOptions(mediaOptions)
            .build()

        return castOptions
    }

    /**
     * No additional session providers are supplied.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        return null
    }

    private class ImagePickerImpl : ImagePicker() {
        override fun onPickImage(mediaMetadata: MediaMetadata?, hints: ImageHints): WebImage? {
            // Null metadata, or metadata without images, gives null, so the Cast UI gets no image.
            return if (mediaMetadata == null || !mediaMetadata.hasImages()) {
                null
            } else {
                val imagesList = mediaMetadata.images
                // Picks by image count and hint type: a single image is always returned; with
                // several images, hint type 0 takes images[0] and any other type takes images[1],
                // e.g. three images with type 2 yield the second image.
                when {
                    imagesList.size == 1 ->
                        return imagesList[0]
                    hints.type == 0 ->
                        return imagesList[0]
                    else ->
                        imagesList[1]
                }
            }
        }
    }
}
