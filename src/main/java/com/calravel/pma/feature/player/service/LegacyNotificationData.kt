/*
 * Immutable snapshot of the values shown in the legacy media notification.
 */
package com.calravel.pma.feature.player.service

import android.graphics.Bitmap

data class LegacyNotificationData(
    val title: String?,
    val text: String?,
    val duration: Long?,
    val imageUrl: String?,
    val bitmap: Bitmap?,
)
