/*
 * Resolves one item's playable URIs in the background. The item's onPrepare hook rewrites the
 * original URI, Playlists.tracks expands the result into a tracklist, and the parsed track URLs
 * are stored on the item. If the item has a cast URL, that URL is then expanded the same way.
 * Results are delivered on the main thread to the owning SbtMediaSourceBase.
 */
package com.calravel.player

import android.net.Uri
import android.util.Log
import com.calravel.commons.rx.singleFromCallable
import com.calravel.player.util.playlist.Playlists
import com.calravel.player.util.playlist.Tracklist
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.URL
import java.util.concurrent.atomic.AtomicReference

internal class SbtMediaSourcePreparation(
        private val sbtMediaSourceBase: SbtMediaSourceBase,
        private val index: Int
) {
    private val item : SbtMediaItem
    private val request = AtomicReference<Disposable>()

    private companion object {
        private const val TAG = "SbtMediaSourcePreparati"

        // Track URLs that fail to parse are logged and dropped, so the array can be shorter than
        // the tracklist.
        fun asUris(tracklist: Tracklist) : Array<Uri> {
            return tracklist.tracks
                    .mapNotNull { it.url.toUriOrNull() }
                    .toTypedArray()
        }

        private fun URL.toUriOrNull() : Uri? {
            return try {
                Uri.parse(this.toString())
            } catch (e: Exception) {
                Log.w(TAG, "Can't parse track url: $e")
                null
            }
        }
    }
    private val preparation : Completable

    /**
     * DisposableHelper.set disposes any earlier subscription held in request before storing the
     * new one.
     */
    fun execute() {
        DisposableHelper.set(request, preparation
                .subscribe(
                        { sbtMediaSourceBase.onItemPrepared(index, item) },
                        { sbtMediaSourceBase.onItemPrepError(index, item, it) }
                ))
    }

    fun cancel() {
        DisposableHelper.dispose(request)
    }

    init {
        item = sbtMediaSourceBase.getItem(index)

        val originalUri = item.originalUri
        val onPrepare = item.onPrepare
        // cache() makes the chain run only once: later execute() calls replay the stored
        // completion or error instead of resolving again. Nothing runs before the first execute().
        preparation = singleFromCallable { onPrepare(originalUri) }
                .map(Uri::toString)
                .flatMap(Playlists::tracks)
                .map(Companion::asUris)
                .doOnSuccess { item.resolvedUris = it }
                .ignoreElement()
                .run {
                    // The cast step starts only after the main URIs are stored, and if it fails,
                    // the whole preparation fails.
                    val originalUrl = item.originalUrlForCast
                    when {
                        originalUrl != null -> {
                            andThen(Playlists.tracks(originalUrl))
                                    .map(Companion::asUris)
                                    .doOnSuccess { item.resolvedUrisForCast = it }
                                    .ignoreElement()
                        }
                        else -> this
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache()
    }
}
