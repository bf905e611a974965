/*
 * Defines the shared notification flow for media session implementers. updateMediaSessionIfNeeded
 * merges its values into the singleton state, then calls postLegacyNotificationData only when that
 * state actually changed.
 */
package com.calravel.pma.feature.player.service

import android.graphics.Bitmap

/**
 * Базовый интерфейс для MediaSession с простой и общей реализацией.
 */
interface MediaSessionHelper {

    fun ensureServiceIsRunningForeground()

    /**
     * Вызывает onServiceStopHook, если он задан.
     */
    fun runOnServiceStopHook() {
        onServiceStopHook?.invoke()
    }

    fun postLegacyNotificationData(notificationData: LegacyNotificationData)

    var onServiceStopHook: (() -> Unit)?

    fun updateMediaSessionIfNeeded(
        title: String?,
        text: String?,
        duration: Long?,
        imageUrl: String?,
        image: Bitmap?
    ) {
        val notificationData = LegacyNotificationUpdateChannelData
            .updateIfChanged(
                title = title,
                text = text,
                duration = duration,
                imageUrl = imageUrl,
                bitmap = image
            )

        // A null result means the merged state equals the previous one, so nothing is posted.
        notificationData?.run(::postLegacyNotificationData)
    }

}
