/*
 * Discards content and contentType, logs a warning with the byte count and returns a fake: URI;
 * for example, "a.json" gives fake:a.json.
 */
package com.calravel.pma.core.remotefilestorage

import android.net.Uri
import android.util.Log

private const val TAG = "FakeRemoteFileStorage"

/**
 * Used when the cloud storage cannot work: uploads nothing and names the file it was given.
 */
class FakeRemoteFileStorage : RemoteFileStorage {

    override suspend fun upload(fileName: String, content: ByteArray, contentType: String): Uri {
        Log.w(TAG, "Not uploaded: $fileName (${content.size} bytes)")
        return Uri.parse("fake:$fileName")
    }
}
