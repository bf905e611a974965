/*
 * Produces a RemoteFileStorage for Dagger through MainModule.remoteFileStorageAccountDeletion,
 * built from a Context and a GoogleCloudFileStorage.Config. get resolves both providers on every
 * call and forwards them with the stored module to the static remoteFileStorageAccountDeletion
 * method. That method rejects a null result through Preconditions.checkNotNullFromProvides. The
 * recordings-upload factory takes the same inputs and returns the same type, so the two differ
 * only in which module method they call.
 */
package com.calravel.pma.feature.main.app.di;

import android.content.Context;

import com.calravel.pma.core.remotefilestorage.GoogleCloudFileStorage;
import com.calravel.pma.core.remotefilestorage.RemoteFileStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class MainModule_RemoteFileStorageAccountDeletionFactory implements Factory<RemoteFileStorage> {
  private final MainModule module;

  private final Provider<Context> contextProvider;

  /**
   * The config comes from its own provider and is read again for each storage instance built.
   */
  private final Provider<GoogleCloudFileStorage.Config> googleCloudFileStorageConfigProvider;

  public MainModule_RemoteFileStorageAccountDeletionFactory(MainModule module,
      Provider<Context> contextProvider,
      Provider<GoogleCloudFileStorage.Config> googleCloudFileStorageConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.googleCloudFileStorageConfigProvider = googleCloudFileStorageConfigProvider;
  }

  @Override
  public RemoteFileStorage get() {
    return remoteFileStorageAccountDeletion(module, contextProvider.get(), googleCloudFileStorageConfigProvider.get());
  }

  public static MainModule_RemoteFileStorageAccountDeletionFactory create(MainModule module,
      Provider<Context> contextProvider,
      Provider<GoogleCloudFileStorage.Config> googleCloudFileStorageConfigProvider) {
    return new MainModule_RemoteFileStorageAccountDeletionFactory(module, contextProvider, googleCloudFileStorageConfigProvider);
  }

  public static RemoteFileStorage remoteFileStorageAccountDeletion(MainModule instance,
      Context context, GoogleCloudFileStorage.Config googleCloudFileStorageConfig) {
    return Preconditions.checkNotNullFromProvides(instance.remoteFileStorageAccountDeletion(context, googleCloudFileStorageConfig));
  }
}
