package com.calravel.activity

import android.content.Context
import android.os.Looper
import android.os.MessageQueue
import android.util.Log
import android.webkit.WebView
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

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
