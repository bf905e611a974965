/*
 * Dagger Factory for Analytics, built from a MetricsModel. The static provideAnalytics is the
 * single path to AppModule; get uses it, and a component that already holds the model can call it
 * directly.
 */
package com.calravel.pma.assembly;

import com.calravel.model.MetricsModel;
import com.calravel.pra.metrics.google.Analytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideAnalyticsFactory implements Factory<Analytics> {
  private final Provider<MetricsModel> metricsModelProvider;

  public AppModule_ProvideAnalyticsFactory(Provider<MetricsModel> metricsModelProvider) {
    this.metricsModelProvider = metricsModelProvider;
  }

  @Override
  public Analytics get() {
    // The MetricsModel is requested anew on every call, so whether it is shared depends on how its
    // provider is bound.
    return provideAnalytics(metricsModelProvider.get());
  }

  public static AppModule_ProvideAnalyticsFactory create(Provider<MetricsModel> metricsModelProvider) {
    return new AppModule_ProvideAnalyticsFactory(metricsModelProvider);
  }

  public static Analytics provideAnalytics(MetricsModel metricsModel) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAnalytics(metricsModel));
  }
}
