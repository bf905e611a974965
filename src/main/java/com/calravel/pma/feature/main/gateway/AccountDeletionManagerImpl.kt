/*
 * Requests account deletion by uploading a JSON request file and then recording locally that the
 * request was made. The file name and the file content both use the station group id and the
 * logged-in username, which are read afresh on each access. FileContentModel shapes the content,
 * and DateTimeAsBasicIsoSerializer writes its date. The server check asks RbmApi for the user
 * profile on the IO dispatcher.
 */
package com.calravel.pma.feature.main.gateway

import android.content.Context
import android.util.Log

import com.calravel.configuration.SettingsProvider
import com.calravel.model.Model
import com.calravel.pma.StationService
import com.calravel.pma.core.remotefilestorage.RemoteFileStorage
import com.calravel.pma.feature.main.enitity.AccountDeletionManager
import com.calravel.rbm.AuthenticationException
import com.calravel.rbm.RbmApi

import dagger.hilt.android.qualifiers.ApplicationContext

import java.time.ZonedDateTime

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

internal class AccountDeletionManagerImpl @Inject constructor(
    private val model: Model,
    @Named("Account Deletion") private val uploader: RemoteFileStorage,
    private val settingsProvider: SettingsProvider,
    private val rbmApi: RbmApi,
    @ApplicationContext private val context: Context
) : AccountDeletionManager {

    private val registration = model.registration
    private val json = Json.Default

    /**
     * Recomputed on every read, and orElseThrow fails when there is no station group id.
     */
    private val stationId: Int
        get() = StationService.stationGroupId(context).orElseThrow()

    /**
     * Also recomputed per read, and it fails when no credentials are registered.
     */
    private val userId: String
        get() = registration.creds.orElseThrow().username


    override suspend fun requestAccountDeletion() {

        val fileName = fileName()
        val contentAsString = createFile()


        Log.i("AccountDeletionManager", "Request upload started.")
        // The local flag is set only after this upload returns, so an upload that throws leaves
        // isDeletionRequested unchanged.
        uploader.upload(fileName, contentAsString)

        Log.d("AccountDeletionManager", "Request upload finished. Update local store.")
        settingsProvider.setAccountDeletionRequested(true)
    }

    override fun isDeletionRequested(): Boolean {

        return settingsProvider.isAccountDeletionRequested()
    }

    // Pending while the server still returns the user profile; an authentication failure counts as not pending.
    override suspend fun isRequestStillOnServer(): Boolean = try {
        // Only AuthenticationException is mapped to false, and any other failure propagates to the
        // caller.
        withContext(Dispatchers.IO) {
            rbmApi.user != null
        }
    } catch (_: AuthenticationException) {
        false
    }

    /**
     * For example, station 7 and user u1 give AccountDeletionRequest_7_u1.json.
     */
    private fun fileName(): String {
        return "AccountDeletionRequest_${stationId}_${userId}.json"
    }

    /**
     * Stamps the request with the current time and reads the station and user again, separately
     * from fileName.
     */
    private fun createFile(): String =

        json.encodeToString(
            FileContentModel.serializer(), FileContentModel(
                date = ZonedDateTime.now(),
                station_id = stationId,
                user_id = userId
            )
        )
}
