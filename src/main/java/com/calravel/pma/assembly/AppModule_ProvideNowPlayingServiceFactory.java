/*
 * Dagger Factory for NowPlayingService. get fetches a Context, passes it through
 * provideNowPlayingService to AppModule, and fails with NullPointerException if the module returns
 * null.
 */
package com.calravel.pma.assembly;

import android.content.Context;

import com.calravel.pma.feature.nowplaying.entity.NowPlayingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideNowPlayingServiceFactory implements Factory<NowPlayingService> {
  private final Provider<Context> contextProvider;

  // Only stores the provider, so no Context is requested until get runs.
  public AppModule_ProvideNowPlayingServiceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NowPlayingService get() {
    // No instance is held here; the Context is fetched and AppModule is called again on every get.
    return provideNowPlayingService(contextProvider.get());
  }

  public static AppModule_ProvideNowPlayingServiceFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideNowPlayingServiceFactory(contextProvider);
  }

  public static NowPlayingService provideNowPlayingService(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideNowPlayingService(context));
  }
}
