/*
 * Turns media ids into URIs and resolves them through the inherited suspend dispatch, then adapts
 * the result to what Media3 callers need: a future of a library result for browsing, or a Runnable
 * that starts playback. Each request runs the lookup on the io scheduler, blocking that thread
 * until the suspend call returns, and delivers on the main thread.
 */
package com.calravel.pma.feature.player.service.media3

import android.net.Uri

import androidx.media3.common.MediaItem
import androidx.media3.session.LibraryResult

import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.calravel.commons.func.Function
import com.calravel.pma.feature.player.service.dispatcher.UriDispatcher

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.runBlocking

import java.util.function.Consumer

class PmaMediaUriDispatcher(
    mapping: UriDispatcher.Mapping<*>,
    baseUri: Uri,
    private val searchUriFun: Function<String, Uri>
) : UriDispatcher(mapping, baseUri) {

    @Suppress("UNCHECKED_CAST")
    fun requestMediaItems(parentId: String): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
        return dispatch(parentId)
            .map { result -> result as List<MediaItem> }
            .map { items -> LibraryResult.ofItemList(items, null) }
            .onErrorReturnItem(LibraryResult.ofError(LibraryResult.RESULT_ERROR_UNKNOWN))
            .defaultIfEmpty(LibraryResult.ofItemList(ImmutableList.of(), null))
            .toListenableFuture()
    }

    // The suspend dispatch as an Rx Maybe: run on the io scheduler, delivered on the main thread,
    // a null result completes empty.
    private fun dispatch(id: String): Maybe<Any> = Maybe.fromCallable<Any> { runBlocking { dispatch<Any?>(Uri.parse(id)) } }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    // Bridges an Rx Single to a future; cancelling the future disposes the subscription.
    private fun <T : Any> Single<T>.toListenableFuture(): ListenableFuture<T> {
        val listenableFuture = SettableFuture.create<T>()
        val disposable = subscribe(
            { result -> listenableFuture.set(result) },
            { error -> listenableFuture.setException(error) }
        )
        // The direct executor runs this check right after the future completes in any way; only
        // cancellation disposes.
        listenableFuture.addListener(
            {
                if (listenableFuture.isCancelled) {
                    disposable.dispose()
                }
            },
            Runnable::run
        )
        return listenableFuture
    }

    /**
     * The Runnable runs on the main thread; an empty result does nothing and calls neither
     * callback, and a wrong result type reaches onError as a ClassCastException.
     */
    fun requestPlaybackForId(mediaId: String, onError: Consumer<in Throwable>) {
        dispatch(mediaId)
            .map { result -> result as Runnable }
            .subscribe({ playback -> playback.run() }, io.reactivex.rxjava3.functions.Consumer { error -> onError.accept(error) })
    }

    fun requestPlaybackFutureForId(mediaId: String): ListenableFuture<Runnable> {
        // Unlike requestPlaybackForId, an empty result yields a no-op Runnable and errors fail the
        // future.
        return dispatch(mediaId)
            .map { result -> result as Runnable }
            .defaultIfEmpty(Runnable { })
            .toListenableFuture()
    }

    fun requestPlaybackForSearch(query: String, onError: Consumer<in Throwable>) {
        // The query becomes a URI through the supplied function, is turned into a string and is
        // parsed again by dispatch.
        requestPlaybackForId(searchUri(query).toString(), onError)
    }

    private fun searchUri(query: String): Uri {
        return searchUriFun.apply(query)
    }

    companion object {
        private const val TAG = "PmaMediaUriDispatcher"
    }
}
