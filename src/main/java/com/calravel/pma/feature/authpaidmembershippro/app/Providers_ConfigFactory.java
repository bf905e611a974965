/*
 * Supplies Config to Dagger by taking a ConfigProvider from the stored provider and passing it to
 * Providers.INSTANCE.config.
 */
package com.calravel.pma.feature.authpaidmembershippro.app;

import com.calravel.pma.feature.authpaidmembershippro.entity.Config;
import com.calravel.pma.feature.authpaidmembershippro.gw.ConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class Providers_ConfigFactory implements Factory<Config> {
  private final Provider<ConfigProvider> configProvider;

  public Providers_ConfigFactory(Provider<ConfigProvider> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public Config get() {
    // A ConfigProvider is requested on every get call; whether it is the same object each time
    // depends on the provider handed to create.
    return config(configProvider.get());
  }

  public static Providers_ConfigFactory create(Provider<ConfigProvider> configProvider) {
    return new Providers_ConfigFactory(configProvider);
  }

  public static Config config(ConfigProvider configProvider) {
    // If Providers.INSTANCE.config returns null, checkNotNullFromProvides throws, so a Config
    // produced here is never null.
    return Preconditions.checkNotNullFromProvides(Providers.INSTANCE.config(configProvider));
  }
}
