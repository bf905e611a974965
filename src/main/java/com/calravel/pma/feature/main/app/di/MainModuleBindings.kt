/*
 * Binds concrete implementations to their interfaces as singletons, so every consumer shares one
 * instance. The two named config bindings supply the matching @Named parameters of MainModule's
 * storage providers. A binding name and its consumer's name must be the same constant, or Dagger
 * cannot resolve the config.
 */
package com.calravel.pma.feature.main.app.di

import com.calravel.pma.core.remotefilestorage.GoogleCloudFileStorage
import com.calravel.pma.feature.main.data.AccountDeletionGoogleCloudFileStorageConfig
import com.calravel.pma.feature.main.data.MessageRecordingGoogleCloudFileStorageConfig
import com.calravel.pma.feature.main.data.SelectedChannelIdMem
import com.calravel.pma.feature.main.enitity.AccountDeletionManager
import com.calravel.pma.feature.main.gateway.AccountDeletionManagerImpl
import com.calravel.pma.feature.main.interactor.SelectedChannelIdRepo

import dagger.Binds
import dagger.Module

import javax.inject.Named
import javax.inject.Singleton

@Module
internal interface MainModuleBindings {

    /**
     * A single in-memory instance means every injector sees and updates the same selected channel.
     */
    @Singleton
    @Binds
    fun selectedChannelIdRepo(impl: SelectedChannelIdMem): SelectedChannelIdRepo

    @Singleton
    @Binds
    fun accountDeletionManager(impl: AccountDeletionManagerImpl): AccountDeletionManager

    /**
     * This config reaches only the account deletion storage provider, through the shared qualifier
     * name.
     */
    @Binds
    @Singleton
    @Named(CLOUD_STORAGE_ACCOUNT_DELETION)
    fun googleCloudFileStorageConfigAccountDeletion(
        impl: AccountDeletionGoogleCloudFileStorageConfig
    ): GoogleCloudFileStorage.Config

    @Binds
    @Singleton
    @Named(CLOUD_STORAGE_MESSAGE_RECORDING)
    fun googleCloudFileStorageConfigMessageRecording(
        impl: MessageRecordingGoogleCloudFileStorageConfig
    ): GoogleCloudFileStorage.Config
}
