/*
 * Opens an HTTP request that asks for an event stream and runs the blocking call inside a Single.
 * It then reads the body line by line, parses each line and folds the lines into a Buffer. One
 * MessageEvent is emitted per completed message. Cancelling the subscription cancels the call, and
 * the body source is closed when the line stream ends or is cancelled.
 */
package com.calravel.pma.feature.triton.data.sse

import androidx.annotation.VisibleForTesting
import com.annimon.stream.Exceptional
import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Supplier
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSource
import org.reactivestreams.Publisher
import java.util.Locale

/** Implements SSE client connection */
class RxSse(
        private val callFactory: Call.Factory
) {

    fun connectTo(url: String): Flowable<MessageEvent> {
        return start(prepare(url))
    }

    /**
     * scan first emits the empty seed Buffer, which filter drops because it is not complete.
     * Because every emission is the same mutable Buffer, buildMessage runs right away to snapshot
     * it.
     */
    private fun start(request: Request): Flowable<MessageEvent> {
        return perform(request)
                .flatMapPublisher { readLines(it) }
                .map { Line.parse(it) }
                .scan(Buffer(), Buffer::put)
                .filter(Buffer::isMessageComplete)
                .map { it.buildMessage() }
    }

    private fun perform(request: Request): Single<BufferedSource> {
        return Single.create { emitter: SingleEmitter<BufferedSource> ->
            val call = callFactory.newCall(request)
            // Disposing the Single cancels the call, which makes the blocking execute give up.
            emitter.setCancellable { call.cancel() }
            // execute blocks the subscribing thread. Network errors and exceptions thrown by
            // handle both reach the error branch.
            Exceptional.of { call.execute() }
                    .map { handle(it) }
                    .ifPresent { emitter.onSuccess(it) }
                    .ifException {
                        // Errors that arrive after disposal, such as those caused by cancelling,
                        // are not passed on.
                        if (!emitter.isDisposed) {
                            emitter.onError(it)
                        }
                    }
        }
    }

    @VisibleForTesting
    internal fun handle(response: Response): BufferedSource {
        // A missing body is rejected before the status is checked. A non-successful status throws
        // with its status line.
        val responseBody = response.body ?: throw IllegalArgumentException("response's body is null")
        if (response.isSuccessful) {
            return responseBody.source()
        }
        throw IllegalStateException(statusLine(response))
    }

    private fun readLines(source: BufferedSource): Flowable<String> {
        val sourceSupplier: Supplier<BufferedSource> = Supplier { source }
        val sourceReader: Function<BufferedSource, Publisher<String>> = Function { source: BufferedSource -> handleResponse(source) }
        val sourceDisposer: Consumer<BufferedSource> = Consumer { it.close() }
        // using ties closing the source to termination or cancellation of the line stream.
        return Flowable.using(sourceSupplier, sourceReader, sourceDisposer)
    }

    private fun handleResponse(source: BufferedSource): Flowable<String> {
        // generate calls this once per requested item, so exactly one line is read per call.
        // readUtf8LineStrict throws EOFException if the body ends without a final newline, which
        // ends the flow with an error.
        return Flowable.generate { emitter: Emitter<String> ->
            if (source.isOpen) {
                emitter.onNext(source.readUtf8LineStrict())
            } else {
                emitter.onComplete()
            }
        }
    }

    private fun statusLine(response: Response): String {
        // %S upper-cases the protocol, so an HTTP/1.1 404 Not Found response gives "HTTP/1.1 404
        // Not Found".
        return String.format(Locale.US, "%S %d %s", response.protocol, response.code, response.message)
    }

    private fun prepare(url: String): Request = Request.Builder()
            .url(url)
            .header(ACCEPT_HEADER, SSE_MIME_TYPE)
            .build()

    companion object {
        private const val ACCEPT_HEADER = "Accept"
        private const val SSE_MIME_TYPE = "text/event-stream"
    }
}
