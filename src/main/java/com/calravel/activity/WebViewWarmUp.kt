package com.calravel.activity

import android.content.Context
import android.os.Looper
import android.os.MessageQueue
import android.util.Log
import android.webkit.WebView
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

internal object WebViewWarmUp {
    internal val started = AtomicBoolean(false)
    internal val done = AtomicBoolean(false)

    fun isDone(): Boolean {
        return done.get()
    }

    /**
     * Returns true once warm-up has succeeded, false when it failed or another call is already
     * running it.
     */
    suspend fun init(context: Context): Boolean = suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation {
            // Let a later call start the warm-up again
            started.set(false)
        }

        if (done.get()) {
            cont.resume(true)
            return@suspendCancellableCoroutine
        }
        // Only one caller wins the compare-and-set; the rest return false right away instead of
        // waiting.
        if (!started.compareAndSet(false, true)) {
            // Warm-up is already in progress
            cont.resume(false)
            return@suspendCancellableCoroutine
        }

        val mainQueue = Looper.getMainLooper().queue
        // Runs when the main queue is idle, so building the first WebView does not hold up pending
        // UI work.
        mainQueue.addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                val success = try {
                    // Creating and destroying a throwaway WebView loads the provider once; later
                    // WebViews then start faster.
                    WebView(context.applicationContext).destroy()
                    true
                } catch (t: Throwable) {
                    Log.w(TAG, "Warm-up failed: ${t.message}", t)
                    false
                }
                done.set(success)
                // Cleared after each attempt so a failed warm-up can be retried.
                started.set(false)
                cont.resume(success)
                // Returning false removes this idle handler after one run.
                return false
            }
        })
    }

    private const val TAG = "WebViewWarmUp"
}

private const val TAG = "WebViewWarmUp"

/**
 * Attempts WebView warm-up with timeout and exponential backoff.
 * [maxAttempts]        – Total attempts to warm up WebView.
 * [attemptTimeoutMs]   – Timeout per attempt (ms).
 * [initialBackoffMs]   – Starting backoff delay (ms).
 * [maxBackoffMs]       – Upper limit for exponential backoff (ms).
 *
 * @return true if WebView successfully initialized, false otherwise.
 */
suspend fun warmUpWebViewWithRetry(
    context: Context,
    maxAttempts: Int = 3,
    attemptTimeoutMs: Long = 2_500,
    initialBackoffMs: Long = 150,
    maxBackoffMs: Long = 2_000
): Boolean {
    if (WebViewWarmUp.isDone()) return true
    var backoff = initialBackoffMs.coerceAtLeast(0)

    // Zero or negative maxAttempts skips every attempt and returns the current done state.
    repeat(maxAttempts) { attempt ->
        val ok = withTimeoutOrNull(attemptTimeoutMs) {
            WebViewWarmUp.init(context)
        } ?: false

        // The timeout cancels only this attempt, not the warm-up itself, so a run that finishes
        // late still counts; isDone() is rechecked so that such a run ends the retries.
        if (ok || WebViewWarmUp.isDone()) return true

        if (attempt < maxAttempts - 1) {
            delay(backoff)
            // Doubling is capped, so with the defaults the waits are 150 then 300 ms, and there is
            // no wait after the last attempt.
            backoff = minOf(backoff * 2, maxBackoffMs)
        }
    }
    return WebViewWarmUp.isDone()
}
