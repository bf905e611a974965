/*
 * Dagger Factory that turns the set of App startup hooks into an AppInitializer. get resolves the
 * whole set from its provider before calling AppModule through provideAppInitializer.
 */
package com.calravel.pma.assembly;

import com.calravel.App;
import com.calravel.pma.core.assembly.AppInitializer;
import com.calravel.pma.core.assembly.StartupHook;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Set;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideAppInitializerFactory implements Factory<AppInitializer> {
  // The hooks arrive as one Set, so two equal hook objects appear only once.
  private final Provider<Set<StartupHook<App>>> startupHookSetProvider;

  public AppModule_ProvideAppInitializerFactory(Provider<Set<StartupHook<App>>> startupHookSetProvider) {
    this.startupHookSetProvider = startupHookSetProvider;
  }

  @Override
  public AppInitializer get() {
    return provideAppInitializer(startupHookSetProvider.get());
  }

  public static AppModule_ProvideAppInitializerFactory create(Provider<Set<StartupHook<App>>> startupHookSetProvider) {
    return new AppModule_ProvideAppInitializerFactory(startupHookSetProvider);
  }

  public static AppInitializer provideAppInitializer(Set<StartupHook<App>> startupHookSet) {
    // A null from AppModule becomes a NullPointerException here, at injection, rather than later
    // at startup.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppInitializer(startupHookSet));
  }
}
