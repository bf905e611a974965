/*
 * Builds MessageRecordingGoogleCloudFileStorageConfig objects for Dagger. get reads a Context from
 * the provider held since construction and passes it to newInstance. The static create and
 * newInstance give wiring code the factory or the config without needing an instance.
 */
package com.calravel.pma.feature.main.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessageRecordingGoogleCloudFileStorageConfig_Factory implements Factory<MessageRecordingGoogleCloudFileStorageConfig> {
  private final Provider<Context> contextProvider;

  public MessageRecordingGoogleCloudFileStorageConfig_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MessageRecordingGoogleCloudFileStorageConfig get() {
    // The provider is queried anew on each call, so every call yields a fresh config.
    return newInstance(contextProvider.get());
  }

  public static MessageRecordingGoogleCloudFileStorageConfig_Factory create(
      Provider<Context> contextProvider) {
    return new MessageRecordingGoogleCloudFileStorageConfig_Factory(contextProvider);
  }

  public static MessageRecordingGoogleCloudFileStorageConfig newInstance(Context context) {
    return new MessageRecordingGoogleCloudFileStorageConfig(context);
  }
}
