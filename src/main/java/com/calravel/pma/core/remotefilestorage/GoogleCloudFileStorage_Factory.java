/*
 * Builds a GoogleCloudFileStorage from a Config obtained through the stored provider. get() and
 * the static newInstance share one construction path.
 */
package com.calravel.pma.core.remotefilestorage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GoogleCloudFileStorage_Factory implements Factory<GoogleCloudFileStorage> {
  private final Provider<GoogleCloudFileStorage.Config> configProvider;

  public GoogleCloudFileStorage_Factory(Provider<GoogleCloudFileStorage.Config> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public GoogleCloudFileStorage get() {
    // Config is read anew on every get(), and a new storage object is returned each time.
    return newInstance(configProvider.get());
  }

  public static GoogleCloudFileStorage_Factory create(Provider<GoogleCloudFileStorage.Config> configProvider) {
    return new GoogleCloudFileStorage_Factory(configProvider);
  }

  public static GoogleCloudFileStorage newInstance(GoogleCloudFileStorage.Config config) {
    return new GoogleCloudFileStorage(config);
  }
}
