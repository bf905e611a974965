/*
 * Dagger Factory that builds RbmApi from AppConfigDependency, so the API follows whatever
 * configuration that binding supplies. get resolves the config and calls AppModule through
 * provideRbmApi.
 */
package com.calravel.pma.assembly;

import com.calravel.AppConfigDependency;
import com.calravel.rbm.RbmApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideRbmApiFactory implements Factory<RbmApi> {
  private final Provider<AppConfigDependency> appConfigProvider;

  public AppModule_ProvideRbmApiFactory(Provider<AppConfigDependency> appConfigProvider) {
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public RbmApi get() {
    // The config is requested on each call and never stored.
    return provideRbmApi(appConfigProvider.get());
  }

  public static AppModule_ProvideRbmApiFactory create(Provider<AppConfigDependency> appConfigProvider) {
    return new AppModule_ProvideRbmApiFactory(appConfigProvider);
  }

  public static RbmApi provideRbmApi(AppConfigDependency appConfig) {
    // A null from AppModule is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRbmApi(appConfig));
  }
}
