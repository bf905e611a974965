package com.calravel.pma.core.remotefilestorage

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

private const val TAG = "GoogleCloud/Uploader"

suspend fun <T> Task<T>.runAsync(): T {
    // Waits at most 50 seconds; after that TimeoutCancellationException is thrown and the
    // suspended wait is cancelled.
    return withTimeout(50000) {
        suspendCancellableCoroutine { continuation ->
            addOnFailureListener { e -> continuation.resumeWithException(e) }
            addOnSuccessListener { result -> continuation.resume(result) }
        }
    }
}
