/*
 * Dagger Factory for SettingsProvider from a Context. get resolves the Context and calls AppModule
 * through the static provideSettingsProvider, which throws NullPointerException if the module
 * returns null.
 */
package com.calravel.pma.assembly;

import android.content.Context;

import com.calravel.configuration.SettingsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideSettingsProviderFactory implements Factory<SettingsProvider> {
  // Not resolved in the constructor.
  private final Provider<Context> contextProvider;

  public AppModule_ProvideSettingsProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsProvider get() {
    // Each get reaches AppModule again, because this class holds only the Context provider and no
    // SettingsProvider.
    return provideSettingsProvider(contextProvider.get());
  }

  public static AppModule_ProvideSettingsProviderFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideSettingsProviderFactory(contextProvider);
  }

  public static SettingsProvider provideSettingsProvider(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideSettingsProvider(context));
  }
}
