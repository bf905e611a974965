/*
 * Dagger Factory for MetricsModel built from a Context. get hands the Context to provideMetrics,
 * which calls AppModule and turns a null result into a NullPointerException.
 */
package com.calravel.pma.assembly;

import android.content.Context;

import com.calravel.model.MetricsModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideMetricsFactory implements Factory<MetricsModel> {
  // Read lazily in get, never in the constructor.
  private final Provider<Context> ctxProvider;

  public AppModule_ProvideMetricsFactory(Provider<Context> ctxProvider) {
    this.ctxProvider = ctxProvider;
  }

  @Override
  public MetricsModel get() {
    // Nothing is kept between calls, so every get reaches AppModule.provideMetrics again.
    return provideMetrics(ctxProvider.get());
  }

  public static AppModule_ProvideMetricsFactory create(Provider<Context> ctxProvider) {
    return new AppModule_ProvideMetricsFactory(ctxProvider);
  }

  public static MetricsModel provideMetrics(Context ctx) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideMetrics(ctx));
  }
}
