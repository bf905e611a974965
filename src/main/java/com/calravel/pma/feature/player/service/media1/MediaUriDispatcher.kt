package com.calravel.pma.feature.player.service.media1

import android.net.Uri
import android.support.v4.media.MediaBrowserCompat.MediaItem
import androidx.media.MediaBrowserServiceCompat
import com.calravel.commons.func.Function
import com.calravel.pma.feature.player.service.dispatcher.UriDispatcher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.runBlocking

class MediaUriDispatcher (
        mapping: UriDispatcher.Mapping<*>,
        baseUri: Uri,
        private val searchUriFun: Function<String, Uri>)
    : UriDispatcher (mapping, baseUri) {

    companion object {
        private const val TAG = "MediaUriDispatcher"
    }

    // The suspend dispatch as an Rx Maybe: run on the io scheduler, delivered on the main thread,
    // a null result completes empty.
    private fun dispatch(id: String): Maybe<Any> = Maybe.fromCallable<Any> { runBlocking { dispatch<Any?>(Uri.parse(id)) } }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Answers a browse request for parentId by dispatching it as a URI and sending back the item
     * list.
     */
    fun requestMediaItems(parentId: String, result: MediaBrowserServiceCompat.Result<List<MediaItem>>) {
        // need to call detach() before accessing asynchronously
        result.detach()
        // Errors are swallowed by onErrorComplete, so the error callback is unreachable here; an
        // empty completion sends a null result.
        dispatch(parentId)
            .map { it as List<MediaItem> }
            .onErrorComplete()
            .subscribe({
                result.sendResult(it)
            }, {
                onError(result, it)
            }, {
                result.sendResult(null)
            })
    }

    private fun onError(result: MediaBrowserServiceCompat.Result<*>, e: Throwable) {
        // A failed lookup reports an error with no extras bundle.
        result.sendError(null)
    }

    /**
     * The dispatched handler for a playable id must be a Runnable; running it starts playback, and
     * any failure, including a cast failure, goes to onError.
     */
    fun requestPlaybackForId(mediaId: String, onError: (Throwable) -> Unit) {
        dispatch(mediaId)
                .map {it as Runnable}
                .subscribe({ it.run() }, {onError(it)})
    }

    fun requestPlaybackForSearch(query: String, onError: (Throwable) -> Unit) {
        // A search is turned into a URI and then handled exactly like a media id.
        requestPlaybackForId(searchUri(query).toString(), onError)
    }

    private fun searchUri(query: String): Uri {
        return searchUriFun.apply(query)
    }
}
