/*
 * Builds a PlayerImpl for Dagger from ten dependencies, each read from its own provider when get()
 * runs. get() pulls one value from every provider and forwards them to newInstance, which calls
 * the PlayerImpl constructor in the same order. The factory holds only providers and never caches
 * the PlayerImpl it builds, so each get() call constructs a new one. create and the constructor
 * take the same ten providers, while newInstance serves callers that already hold the resolved
 * objects.
 */
package com.calravel.pma.feature.player.data;

import android.content.Context;

import com.calravel.component.UnderwritingManager;
import com.calravel.configuration.SettingsProvider;
import com.calravel.model.MetricsModel;
import com.calravel.model.Model;
import com.calravel.pma.common.uid.AppUidProvider;
import com.calravel.pma.feature.nowplaying.data.NpService;
import com.calravel.pma.feature.nowplaying.entity.NowPlayingService;
import com.calravel.pma.feature.player.logic.SendImpressionOnAudioPrerollUseCase;
import com.calravel.service.StationsCacheService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PlayerImpl_Factory implements Factory<PlayerImpl> {
  // Named appProvider but yields a Context, which newInstance receives as app.
  private final Provider<Context> appProvider;

  // Despite its name this field is a Provider of AppUidProvider, not an AppUidProvider itself;
  // get() unwraps it once before construction.
  private final Provider<AppUidProvider> appUidProvider;

  private final Provider<StationsCacheService> stationsCacheServiceProvider;

  private final Provider<NowPlayingService> nowPlayingServiceProvider;

  private final Provider<NpService> npServiceProvider;

  private final Provider<Model> modelProvider;

  private final Provider<UnderwritingManager> underwritingManagerProvider;

  private final Provider<MetricsModel> metricsModelProvider;

  // Here settingsProvider is the Provider<SettingsProvider>, while in newInstance the same name is
  // a plain SettingsProvider, so check which one is meant when renaming.
  private final Provider<SettingsProvider> settingsProvider;

  private final Provider<SendImpressionOnAudioPrerollUseCase> sendImpressionOnAudioPrerollUseCaseProvider;

  public PlayerImpl_Factory(Provider<Context> appProvider,
      Provider<AppUidProvider> appUidProvider,
      Provider<StationsCacheService> stationsCacheServiceProvider,
      Provider<NowPlayingService> nowPlayingServiceProvider,
      Provider<NpService> npServiceProvider, Provider<Model> modelProvider,
      Provider<UnderwritingManager> underwritingManagerProvider,
      Provider<MetricsModel> metricsModelProvider, Provider<SettingsProvider> settingsProvider,
      Provider<SendImpressionOnAudioPrerollUseCase> sendImpressionOnAudioPrerollUseCaseProvider) {
    this.appProvider = appProvider;
    this.appUidProvider = appUidProvider;
    this.stationsCacheServiceProvider = stationsCacheServiceProvider;
    this.nowPlayingServiceProvider = nowPlayingServiceProvider;
    this.npServiceProvider = npServiceProvider;
    this.modelProvider = modelProvider;
    this.underwritingManagerProvider = underwritingManagerProvider;
    this.metricsModelProvider = metricsModelProvider;
    this.settingsProvider = settingsProvider;
    this.sendImpressionOnAudioPrerollUseCaseProvider = sendImpressionOnAudioPrerollUseCaseProvider;
  }

  @Override
  public PlayerImpl get() {
    // Arguments are evaluated left to right, so the providers are asked in the order listed; if
    // any get() throws, construction stops before PlayerImpl is created.
    return newInstance(appProvider.get(), appUidProvider.get(), stationsCacheServiceProvider.get(), nowPlayingServiceProvider.get(), npServiceProvider.get(), modelProvider.get(), underwritingManagerProvider.get(), metricsModelProvider.get(), settingsProvider.get(), sendImpressionOnAudioPrerollUseCaseProvider.get());
  }

  public static PlayerImpl_Factory create(Provider<Context> appProvider,
      Provider<AppUidProvider> appUidProvider,
      Provider<StationsCacheService> stationsCacheServiceProvider,
      Provider<NowPlayingService> nowPlayingServiceProvider,
      Provider<NpService> npServiceProvider, Provider<Model> modelProvider,
      Provider<UnderwritingManager> underwritingManagerProvider,
      Provider<MetricsModel> metricsModelProvider, Provider<SettingsProvider> settingsProvider,
      Provider<SendImpressionOnAudioPrerollUseCase> sendImpressionOnAudioPrerollUseCaseProvider) {
    return new PlayerImpl_Factory(appProvider, appUidProvider, stationsCacheServiceProvider, nowPlayingServiceProvider, npServiceProvider, modelProvider, underwritingManagerProvider, metricsModelProvider, settingsProvider, sendImpressionOnAudioPrerollUseCaseProvider);
  }

  public static PlayerImpl newInstance(Context app, AppUidProvider appUidProvider,
      StationsCacheService stationsCacheService, NowPlayingService nowPlayingService,
      NpService npService, Model model, UnderwritingManager underwritingManager,
      MetricsModel metricsModel, SettingsProvider settingsProvider,
      SendImpressionOnAudioPrerollUseCase sendImpressionOnAudioPrerollUseCase) {
    // Passes the ten values straight through in the order the PlayerImpl constructor declares
    // them, and no value is checked for null here.
    return new PlayerImpl(app, appUidProvider, stationsCacheService, nowPlayingService, npService, model, underwritingManager, metricsModel, settingsProvider, sendImpressionOnAudioPrerollUseCase);
  }
}
