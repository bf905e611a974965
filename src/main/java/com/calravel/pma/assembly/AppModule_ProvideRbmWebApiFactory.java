/*
 * Dagger Factory for RbmWebApi, built from the app config, a Context and RegistrationModelImpl.
 * get resolves the three providers in parameter order and forwards the results through
 * provideRbmWebApi to AppModule, which must not return null.
 */
package com.calravel.pma.assembly;

import android.content.Context;

import com.calravel.AppConfigDependency;
import com.calravel.pma.feature.registration.entity.RegistrationModelImpl;
import com.calravel.rbm.api.RbmWebApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideRbmWebApiFactory implements Factory<RbmWebApi> {
  private final Provider<AppConfigDependency> appConfigProvider;

  private final Provider<Context> contextProvider;

  // RegistrationModelImpl is asked for as the concrete class, so a binding must exist for exactly
  // that type.
  private final Provider<RegistrationModelImpl> registrationModelProvider;

  public AppModule_ProvideRbmWebApiFactory(Provider<AppConfigDependency> appConfigProvider, Provider<Context> contextProvider, Provider<RegistrationModelImpl> registrationModelProvider) {
    this.appConfigProvider = appConfigProvider;
    this.contextProvider = contextProvider;
    this.registrationModelProvider = registrationModelProvider;
  }

  @Override
  public RbmWebApi get() {
    // If any provider throws, the later ones are not resolved and AppModule is not reached.
    return provideRbmWebApi(appConfigProvider.get(), contextProvider.get(), registrationModelProvider.get());
  }

  public static AppModule_ProvideRbmWebApiFactory create(Provider<AppConfigDependency> appConfigProvider, Provider<Context> contextProvider, Provider<RegistrationModelImpl> registrationModelProvider) {
    return new AppModule_ProvideRbmWebApiFactory(appConfigProvider, contextProvider, registrationModelProvider);
  }

  public static RbmWebApi provideRbmWebApi(AppConfigDependency appConfig, Context context, RegistrationModelImpl registrationModel) {
    // checkNotNullFromProvides raises NullPointerException for a null result.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRbmWebApi(appConfig, context, registrationModel));
  }
}
