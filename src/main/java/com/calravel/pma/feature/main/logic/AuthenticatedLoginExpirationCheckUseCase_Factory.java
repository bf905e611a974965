/*
 * Supplies AuthenticatedLoginExpirationCheckUseCase with a Context and a SettingsProvider. get()
 * resolves both held providers and hands them to newInstance, whose parameter named settings
 * receives the SettingsProvider. Every call constructs a new use case rather than reusing one.
 */
package com.calravel.pma.feature.main.logic;

import android.content.Context;

import com.calravel.configuration.SettingsProvider;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthenticatedLoginExpirationCheckUseCase_Factory implements Factory<AuthenticatedLoginExpirationCheckUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<SettingsProvider> settingsProvider;

  public AuthenticatedLoginExpirationCheckUseCase_Factory(Provider<Context> contextProvider,
      Provider<SettingsProvider> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public AuthenticatedLoginExpirationCheckUseCase get() {
    // Resolution order follows newInstance's signature: Context first, then the SettingsProvider.
    return newInstance(contextProvider.get(), settingsProvider.get());
  }

  public static AuthenticatedLoginExpirationCheckUseCase_Factory create(
      Provider<Context> contextProvider, Provider<SettingsProvider> settingsProvider) {
    return new AuthenticatedLoginExpirationCheckUseCase_Factory(contextProvider, settingsProvider);
  }

  public static AuthenticatedLoginExpirationCheckUseCase newInstance(Context context,
      SettingsProvider settings) {
    return new AuthenticatedLoginExpirationCheckUseCase(context, settings);
  }
}
