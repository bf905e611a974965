/*
 * Produces a RemoteFileStorage for Dagger through MainModule.remoteFileStorageRecordingsUpload,
 * from a Context and a GoogleCloudFileStorage.Config. Each get call resolves both providers and
 * passes them, with the stored module, to the static remoteFileStorageRecordingsUpload.
 * Preconditions.checkNotNullFromProvides turns a null from the module into an immediate failure.
 * Its inputs and return type match the account-deletion factory, so only the module method chosen
 * sets the two bindings apart.
 */
package com.calravel.pma.feature.main.app.di;

import android.content.Context;

import com.calravel.pma.core.remotefilestorage.GoogleCloudFileStorage;
import com.calravel.pma.core.remotefilestorage.RemoteFileStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class MainModule_RemoteFileStorageRecordingsUploadFactory implements Factory<RemoteFileStorage> {
  private final MainModule module;

  private final Provider<Context> contextProvider;

  /**
   * Resolved again on every get call, so each storage built receives whatever config its provider
   * returns at that moment.
   */
  private final Provider<GoogleCloudFileStorage.Config> googleCloudFileStorageConfigProvider;

  public MainModule_RemoteFileStorageRecordingsUploadFactory(MainModule module,
      Provider<Context> contextProvider,
      Provider<GoogleCloudFileStorage.Config> googleCloudFileStorageConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.googleCloudFileStorageConfigProvider = googleCloudFileStorageConfigProvider;
  }

  @Override
  public RemoteFileStorage get() {
    return remoteFileStorageRecordingsUpload(module, contextProvider.get(), googleCloudFileStorageConfigProvider.get());
  }

  public static MainModule_RemoteFileStorageRecordingsUploadFactory create(MainModule module,
      Provider<Context> contextProvider,
      Provider<GoogleCloudFileStorage.Config> googleCloudFileStorageConfigProvider) {
    return new MainModule_RemoteFileStorageRecordingsUploadFactory(module, contextProvider, googleCloudFileStorageConfigProvider);
  }

  public static RemoteFileStorage remoteFileStorageRecordingsUpload(MainModule instance,
      Context context, GoogleCloudFileStorage.Config googleCloudFileStorageConfig) {
    return Preconditions.checkNotNullFromProvides(instance.remoteFileStorageRecordingsUpload(context, googleCloudFileStorageConfig));
  }
}
