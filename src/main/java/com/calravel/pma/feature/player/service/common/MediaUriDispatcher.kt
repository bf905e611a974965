package com.calravel.pma.feature.player.service.common

import android.net.Uri
import androidx.core.net.toUri
import com.calravel.pma.feature.player.service.dispatcher.UriDispatcher

/**
 * <b>
 *     MediaProviders Utils
 * </b>
 *
 * Диспетчер URI для запроса медиа-элементов и воспроизведения по идентификатору
 */
class MediaUriDispatcher(
    mapping: UriDispatcher.Mapping<*>,
    baseUri: Uri
) : UriDispatcher(mapping, baseUri) {

    /**
     * The parent id is parsed as a URI, so it must be a URI string the mapping recognises.
     */
    suspend fun requestMediaItems(parentId: String): List<AndroidMediaInfo> {
        return dispatch(parentId.toUri())
    }

    /**
     * The result type is inferred from the call site, so the matched handler must produce a
     * Runnable.
     */
    suspend fun requestPlaybackForId(mediaId: String): Runnable {
        return dispatch(mediaId.toUri())
    }

}
