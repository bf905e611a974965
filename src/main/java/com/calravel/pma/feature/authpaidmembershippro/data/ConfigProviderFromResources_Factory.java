/*
 * Builds ConfigProviderFromResources objects for Dagger, each from the Context that the stored
 * provider yields at the moment get is called.
 */
package com.calravel.pma.feature.authpaidmembershippro.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ConfigProviderFromResources_Factory implements Factory<ConfigProviderFromResources> {
  private final Provider<Context> contextProvider;

  public ConfigProviderFromResources_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConfigProviderFromResources get() {
    // No caching here: every get call constructs a new ConfigProviderFromResources.
    return newInstance(contextProvider.get());
  }

  public static ConfigProviderFromResources_Factory create(Provider<Context> contextProvider) {
    return new ConfigProviderFromResources_Factory(contextProvider);
  }

  /**
   * Static route for callers that already hold a Context and need no provider.
   */
  public static ConfigProviderFromResources newInstance(Context context) {
    return new ConfigProviderFromResources(context);
  }
}
