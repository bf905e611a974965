package com.calravel.async

import android.os.AsyncTask

/**
 * @param work run in background thread. result is wrapped in [Result].
 * @param onResult executed on main thread with [work]'s result.
 */
fun <T> runAsync(work: () -> T, onResult: (Result<T>) -> Unit): AsyncTask<Any?, Any?, Result<T>> {
    return object : AsyncTask<Any?, Any?, Result<T>>() {
        override fun doInBackground(vararg params: Any?): Result<T> {
            // Anything thrown by work is caught here and becomes a failed Result, so it never
            // escapes onto the pool thread.
            return runCatching(work)
        }

        override fun onPostExecute(result: Result<T>) {
            onResult.invoke(result)
        }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
}
