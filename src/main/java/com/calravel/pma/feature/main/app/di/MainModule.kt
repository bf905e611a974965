/*
 * Supplies the main feature's app-wide singletons through Hilt. Two named remote file storages are
 * built from configs bound under the same names in MainModuleBindings. An optional SSO API and its
 * logout use case are switched on or off by a boolean resource. A station layouts view store and a
 * channel config provider are also supplied. The API provider's nullable result feeds the logout
 * provider, so when the flag is off both are null.
 */
package com.calravel.pma.feature.main.app.di

import android.content.Context
import android.util.Log

import com.google.firebase.FirebaseApp
import com.calravel.R
import com.calravel.pma.core.channelconfig.data.ChannelConfigProviderImpl
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider
import com.calravel.pma.core.remotefilestorage.FakeRemoteFileStorage
import com.calravel.pma.core.remotefilestorage.GoogleCloudFileStorage
import com.calravel.pma.core.remotefilestorage.RemoteFileStorage
import com.calravel.pma.feature.main.pres.StationLayoutsViewStore
import com.calravel.pma.feature.pbs.auth.data.PbsAuthFeatureConfiguration
import com.calravel.pma.feature.pbs.auth.data.PbsSsoApiImpl
import com.calravel.pma.feature.pbs.auth.domain.PbsSsoApi
import com.calravel.pma.feature.pbs.auth.logic.PbsLogoutUseCase

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Named
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineDispatcher

private const val TAG = "MainModule"

@Module
internal class MainModule {

    @Provides
    @Singleton
    @Named(CLOUD_STORAGE_ACCOUNT_DELETION)
    fun remoteFileStorageAccountDeletion(
        @ApplicationContext context: Context,
        @Named(CLOUD_STORAGE_ACCOUNT_DELETION) googleCloudFileStorageConfig: GoogleCloudFileStorage.Config
    ): RemoteFileStorage {
        // An empty app list means no Firebase app has been initialized. Because the provider is a
        // singleton, this check runs only once, at first injection. If Firebase is initialized
        // later, the stored instance does not switch to cloud storage.
        return if (FirebaseApp.getApps(context).isEmpty()) {
            Log.w(TAG, "Firebase is not initialized, Fake Remote Storage is used")
            FakeRemoteFileStorage()
        } else {
            GoogleCloudFileStorage(googleCloudFileStorageConfig)
        }
    }

    @Provides
    @Singleton
    @Named(CLOUD_STORAGE_MESSAGE_RECORDING)
    fun remoteFileStorageRecordingsUpload(
        @ApplicationContext context: Context,
        @Named(CLOUD_STORAGE_MESSAGE_RECORDING) googleCloudFileStorageConfig: GoogleCloudFileStorage.Config
    ): RemoteFileStorage {
        // This storage runs the same Firebase check on its own, so each named storage picks fake
        // or cloud storage independently.
        return if (FirebaseApp.getApps(context).isEmpty()) {
            Log.w(TAG, "Firebase is not initialized, Fake Remote Storage is used")
            FakeRemoteFileStorage()
        } else {
            GoogleCloudFileStorage(googleCloudFileStorageConfig)
        }
    }

    @Provides
    @Singleton
    fun providePbsSsoApiImplNullable(
        @ApplicationContext context: Context,
        pbsAuthFeatureConfiguration: PbsAuthFeatureConfiguration,
        ioDispatcher: CoroutineDispatcher
    ) = if (context.resources.getBoolean(R.bool.pbs_auth_enabled)) {
        PbsSsoApiImpl(context, pbsAuthFeatureConfiguration, ioDispatcher)
    } else {
        null
    }

    @Provides
    @Singleton
    fun providePbsSsoLogoutNullable(api: PbsSsoApiImpl?) = api
        ?.let { impl: PbsSsoApiImpl -> impl as PbsSsoApi }
        ?.let { PbsLogoutUseCase(it) }

    @Provides
    @Singleton
    fun stationLayoutViewStore(): StationLayoutsViewStore {
        return StationLayoutsViewStore()
    }

    @Provides
    @Singleton
    fun channelConfigProvider(
        @ApplicationContext context: Context
    ): ChannelConfigProvider {
        // The header and pledge drawables are passed as the provider's Defaults.
        return ChannelConfigProviderImpl(
            context,
            ChannelConfigProviderImpl.Defaults(
                R.drawable.header,
                R.drawable.ic_pledge,
            )
        )
    }
}
