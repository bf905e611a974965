/*
 * Reads the whole content behind a URI into memory on the IO dispatcher and hands it, with a name
 * and MIME type, to the injected remote storage, returning the URI that storage answers.
 */
package com.calravel.pma.feature.messagerecording.logic

import android.net.Uri
import com.calravel.App
import com.calravel.pma.core.remotefilestorage.RemoteFileStorage
import com.calravel.pma.feature.main.app.di.CLOUD_STORAGE_MESSAGE_RECORDING
import java.io.IOException
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uploads a recorded message and answers the address of the uploaded file.
 */
class UploadRecordUseCase @Inject constructor(
    @Named(CLOUD_STORAGE_MESSAGE_RECORDING) private val uploader: RemoteFileStorage
) {

    suspend operator fun invoke(record: Uri): Uri {
        val resolver = App.ctx().contentResolver
        val content = withContext(Dispatchers.IO) {
            // A null stream from the resolver becomes an IOException, so nothing empty is
            // uploaded.
            resolver.openInputStream(record)?.use { it.readBytes() }
                ?: throw IOException("Cannot read $record")
        }
        // Fixed fallbacks are used when the URI has no last segment or the resolver knows no type.
        val fileName = record.lastPathSegment ?: "record"
        val contentType = resolver.getType(record) ?: "application/octet-stream"
        return uploader.upload(fileName, content, contentType)
    }
}
