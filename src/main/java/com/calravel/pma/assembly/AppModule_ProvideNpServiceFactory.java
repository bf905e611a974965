/*
 * Dagger Factory for NpService, which AppModule builds without inputs. The factory therefore has
 * no state, and one shared copy serves every caller.
 */
package com.calravel.pma.assembly;

import com.calravel.pma.feature.nowplaying.data.NpService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideNpServiceFactory implements Factory<NpService> {
  @Override
  public NpService get() {
    return provideNpService();
  }

  public static AppModule_ProvideNpServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NpService provideNpService() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideNpService());
  }

  // The holder class defers creating the shared factory until create is first called, relying on
  // JVM class initialization for thread safety.
  private static final class InstanceHolder {
    static final AppModule_ProvideNpServiceFactory INSTANCE = new AppModule_ProvideNpServiceFactory();
  }
}
