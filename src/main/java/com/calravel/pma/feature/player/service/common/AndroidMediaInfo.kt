package com.calravel.pma.feature.player.service.common

import android.net.Uri
import android.os.Bundle

/**
 * <b>
 *     ПРОВАЙДЕРЫ ДАННЫХ МЕДИА
 *     Общая модель данных медиа-элемента
 * </b>
 *
 */
data class AndroidMediaInfo(
    val mediaId: String,
    val title: String?,
    val subtitle: String? = null,
    val imageUri: Uri? = null,
    val playable: Boolean = false,
    val extras: Bundle? = null
)
