/*
 * Uploads a byte array as an object to a Google Cloud Storage bucket with one POST to the JSON API
 * media-upload endpoint, then returns the object's public storage.googleapis.com address. The
 * bucket name is read from Config on every call, and one OkHttp client serves all uploads. A
 * top-level extension lets a coroutine wait on a Play services Task with a fixed timeout.
 */
package com.calravel.pma.core.remotefilestorage

import android.net.Uri
import android.util.Log
import com.google.android.gms.tasks.Task
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

private const val TAG = "GoogleCloud/Uploader"

/**
 * Suspends until the Task reports success or failure, resuming with the result or throwing the
 * failure; if neither listener fires within 50,000 ms, withTimeout throws
 * TimeoutCancellationException instead.
 */
suspend fun <T> Task<T>.runAsync(): T {
    return withTimeout(50000) {
        suspendCancellableCoroutine { continuation ->
            addOnFailureListener { e -> continuation.resumeWithException(e) }
            addOnSuccessListener { result -> continuation.resume(result) }
        }
    }
}

/**
 * Uploads files into a Google Cloud Storage bucket through the storage JSON API (media upload).
 */
class GoogleCloudFileStorage(private val config: Config) : RemoteFileStorage {

    /**
     * Source of the target bucket, read once per upload for both the request URL and the returned
     * address.
     */
    interface Config {
        val bucketName: String
    }

    /**
     * One client for every upload so that connections and threads are reused.
     */
    private val client = OkHttpClient()

    /**
     * Runs on Dispatchers.IO because execute() blocks the thread until the response arrives.
     */
    override suspend fun upload(fileName: String, content: ByteArray, contentType: String): Uri =
        withContext(Dispatchers.IO) {
            val url = HttpUrl.Builder()
                .scheme("https")
                .host("storage.googleapis.com")
                .addPathSegments("upload/storage/v1/b")
                .addPathSegment(config.bucketName)
                .addPathSegment("o")
                .addQueryParameter("uploadType", "media")
                .addQueryParameter("name", fileName)
                .build()
            val request = Request.Builder()
                .url(url)
                .post(content.toRequestBody(contentType.toMediaType()))
                .build()
            Log.d(TAG, "upload $fileName to ${config.bucketName}")
            // use closes the response even when the status check throws, which frees the
            // connection.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("Upload of $fileName failed: HTTP ${response.code}")
                }
            }
            // The object's public address, which an e-mail can link to.
            Uri.Builder()
                .scheme("https")
                .authority("storage.googleapis.com")
                .appendPath(config.bucketName)
                .appendPath(fileName)
                .build()
        }
}
