/*
 * The context is only a constructor parameter and not a property, so it is used once to resolve
 * the bucket name string and is not kept afterwards.
 */
package com.calravel.pma.feature.main.data

import android.content.Context
import com.calravel.R
import com.calravel.pma.core.remotefilestorage.GoogleCloudFileStorage
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Message recordings go to the bucket the message recording screen also reads.
 */
class MessageRecordingGoogleCloudFileStorageConfig @Inject constructor(
    @ApplicationContext context: Context
) : GoogleCloudFileStorage.Config {
    override val bucketName: String =
        context.getString(R.string.message_recording_google_cloud_storage_bucket_name)
}
