/*
 * Keeps one process-wide notification state and merges partial updates into it. The state is
 * replaced only when the merged result differs from it. Callers pass only the fields they know,
 * and the return value tells them whether anything needs posting.
 */
package com.calravel.pma.feature.player.service

import android.graphics.Bitmap

internal object LegacyNotificationUpdateChannelData {

    /**
     * Each field starts as null, and a non-null field cannot be reset to null later, because null
     * arguments fall back to the current value.
     */
    var state: LegacyNotificationData = LegacyNotificationData(
        title = null,
        text = null,
        duration = null,
        imageUrl = null,
        bitmap = null
    )
        private set

    /**
     * Missing (null) values are taken from the current state.
     * Returns the new state, or null if nothing changed.
     */
    fun updateIfChanged(
        title: String? = null,
        text: String? = null,
        duration: Long? = null,
        imageUrl: String? = null,
        bitmap: Bitmap? = null,
    ): LegacyNotificationData? {
        val newState = LegacyNotificationData(
            title = title ?: state.title,
            text = text ?: state.text,
            duration = duration ?: state.duration,
            imageUrl = imageUrl ?: state.imageUrl,
            bitmap = bitmap ?: state.bitmap
        )
        return updateIfChanged(newState = newState)
    }

    private fun updateIfChanged(newState: LegacyNotificationData): LegacyNotificationData? {
        // Data-class equality compares all five fields, so re-sending title "A" over a state whose
        // title is "A" returns null.
        if (newState == state) return null
        state = newState
        return newState
    }
}
