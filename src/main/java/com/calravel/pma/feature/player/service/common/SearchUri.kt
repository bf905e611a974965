package com.calravel.pma.feature.player.service.common

import android.net.Uri
import androidx.core.net.toUri

/**
 * <b>
 *     MediaProviders Utils
 * </b>
 *
 * Построение строки адреса для поиска с параметром
 */
fun searchUri(query: String): Uri =
    "pma://media.service/browser/search".toUri()
        .buildUpon()
        .appendQueryParameter("q", query)
        .build()
