/*
 * Routes URIs to methods of one interface implementation. At construction, each MediaUri-annotated
 * interface method becomes a template-keyed handler in a UriMapper rooted at baseUri. dispatch
 * matches the URI, runs the handler on the IO dispatcher under a timeout, and casts the result to
 * the caller's type.
 */
package com.calravel.pma.feature.player.service.dispatcher

import android.net.Uri
import android.util.Log
import com.calravel.pma.common.android.UriMapper
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

open class UriDispatcher(
    mapping: Mapping<*>,
    baseUri: Uri,
) {

    data class Mapping<T : Any>(
        val mappingInterface: Class<T>,
        val mappingImpl: T,
    )

    companion object {
        private const val TAG = "UriDispatcher"

        const val REQUEST_TIMEOUT_SECONDS = 9L
    }

    private val router: UriMapper<(Uri) -> Any?> = let {
        val (mappingInterface, mappingImpl) = mapping
        // Methods are read from the interface, not the implementation, so a class here fails with
        // IllegalArgumentException.
        require(mappingInterface.isInterface) { "$mappingInterface is not interface" }

        mappingInterface.methods
            .mapNotNull { ServiceMethod.fromMethod(it) }
            .associate { it.uriPathTemplate to { ev: Uri -> it.apply(mappingImpl, ev) } }
            .let { UriMapper(baseUri, it) }
    }

    suspend fun <T> dispatch(uri: Uri): T = try {
        withContext(Dispatchers.IO) {
            withTimeout(REQUEST_TIMEOUT_SECONDS.seconds) {
                (router.match(uri) ?: error("Can't find service method for URI:$uri"))(uri) as T
            }
        }
    } catch (e: Exception) {
        // Failures are logged and rethrown unchanged, including an unmatched URI and a timeout.
        onError(uri.toString(), e)
        throw e
    }

    private fun onError(parentId: String, e: Throwable) {
        Log.e(TAG, "Can't work with id: $parentId", e)
    }
}
