/*
 * The String overload encodes the text with Kotlin's toByteArray, which is UTF-8 by default, and
 * always labels it as JSON before calling the byte overload that implementers provide.
 */
package com.calravel.pma.core.remotefilestorage

import android.net.Uri

/**
 * A store that keeps uploaded files under a name and answers where they went.
 */
interface RemoteFileStorage {

    suspend fun upload(fileName: String, content: String): Uri =
        upload(fileName, content.toByteArray(), "application/json; charset=utf-8")

    suspend fun upload(fileName: String, content: ByteArray, contentType: String): Uri
}
