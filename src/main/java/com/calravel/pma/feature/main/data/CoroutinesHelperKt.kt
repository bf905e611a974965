/*
 * Turns the callback-style performAsync into a suspend call. It resumes with the result when the
 * error is null, and otherwise throws that error.
 */
package com.calravel.pma.feature.main.data

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

private suspend fun <T> Operation<T>.perform(): T = suspendCoroutine { continuation ->
    performAsync { o, e ->
        if (e == null) {
            continuation.resume(o)
        } else {
            continuation.resumeWithException(e)
        }
    }
}
