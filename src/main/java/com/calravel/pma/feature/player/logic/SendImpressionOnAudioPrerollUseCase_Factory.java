/*
 * Creates SendImpressionOnAudioPrerollUseCase objects for Dagger. It holds a MetricsModel provider
 * and, on each get(), resolves one MetricsModel and hands it to the use case constructor.
 */
package com.calravel.pma.feature.player.logic;

import com.calravel.model.MetricsModel;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SendImpressionOnAudioPrerollUseCase_Factory implements Factory<SendImpressionOnAudioPrerollUseCase> {
  private final Provider<MetricsModel> metricsModelProvider;

  public SendImpressionOnAudioPrerollUseCase_Factory(Provider<MetricsModel> metricsModelProvider) {
    this.metricsModelProvider = metricsModelProvider;
  }

  @Override
  public SendImpressionOnAudioPrerollUseCase get() {
    return newInstance(metricsModelProvider.get());
  }

  public static SendImpressionOnAudioPrerollUseCase_Factory create(
      Provider<MetricsModel> metricsModelProvider) {
    return new SendImpressionOnAudioPrerollUseCase_Factory(metricsModelProvider);
  }

  /**
   * This static path skips providers, so a caller can build the use case directly from a
   * MetricsModel it already has.
   */
  public static SendImpressionOnAudioPrerollUseCase newInstance(MetricsModel metricsModel) {
    return new SendImpressionOnAudioPrerollUseCase(metricsModel);
  }
}
