/*
 * Builds AccountDeletionGoogleCloudFileStorageConfig objects for Dagger. The instance get reads a
 * Context from the stored provider and hands it to newInstance. The static create and newInstance
 * let wiring code build either the factory or the config directly.
 */
package com.calravel.pma.feature.main.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountDeletionGoogleCloudFileStorageConfig_Factory implements Factory<AccountDeletionGoogleCloudFileStorageConfig> {
  private final Provider<Context> contextProvider;

  public AccountDeletionGoogleCloudFileStorageConfig_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountDeletionGoogleCloudFileStorageConfig get() {
    // A new config is built on every call, and nothing here caches it.
    return newInstance(contextProvider.get());
  }

  public static AccountDeletionGoogleCloudFileStorageConfig_Factory create(
      Provider<Context> contextProvider) {
    return new AccountDeletionGoogleCloudFileStorageConfig_Factory(contextProvider);
  }

  public static AccountDeletionGoogleCloudFileStorageConfig newInstance(Context context) {
    return new AccountDeletionGoogleCloudFileStorageConfig(context);
  }
}
