/*
 * Supplies GoogleCloudFileStorage with a bucket name taken from string resources. The name is read
 * once, when Hilt constructs the config with the application context, and stays fixed for that
 * instance.
 */
package com.calravel.pma.feature.main.data

import android.content.Context
import com.calravel.R
import com.calravel.pma.core.remotefilestorage.GoogleCloudFileStorage
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Account deletion requests go to their own bucket.
 */
class AccountDeletionGoogleCloudFileStorageConfig @Inject constructor(
    @ApplicationContext context: Context
) : GoogleCloudFileStorage.Config {
    override val bucketName: String =
        context.getString(R.string.account_deletion_google_cloud_storage_bucket_name)
}
