/*
 * Supplies an AppUidProvider to Dagger. get() takes a Context from the held provider and passes it
 * to AppModule.INSTANCE.provideUidProvider. The static provideUidProvider wraps that call so a
 * null result throws instead of entering the graph.
 */
package com.calravel.pma.assembly;

import android.content.Context;

import com.calravel.pma.common.uid.AppUidProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideUidProviderFactory implements Factory<AppUidProvider> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideUidProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppUidProvider get() {
    // Every get() does a fresh Context lookup and a fresh module call, because this factory caches
    // nothing.
    return provideUidProvider(contextProvider.get());
  }

  public static AppModule_ProvideUidProviderFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideUidProviderFactory(contextProvider);
  }

  public static AppUidProvider provideUidProvider(Context context) {
    // Can be called without a factory instance when a Context is already at hand.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUidProvider(context));
  }
}
