package com.calravel.activity

import android.content.Context
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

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
