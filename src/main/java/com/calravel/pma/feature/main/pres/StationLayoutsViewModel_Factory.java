/*
 * Assembles StationLayoutsViewModel from eight dependencies: a Context, the Model, StationService,
 * LoadSegmentUseCase, StationLayoutsViewStore, LiveManualRefreshNotifier, a ChannelConfigProvider
 * and a SavedStateHandle. Each is held behind its own provider. get() resolves all eight and
 * passes them to newInstance, which is the only place in this factory that calls the constructor.
 * Because the providers are queried on each get(), two calls produce two view models, each built
 * from whatever the providers return at that moment.
 */
package com.calravel.pma.feature.main.pres;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.calravel.model.Model;
import com.calravel.pma.StationService;
import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider;
import com.calravel.pma.feature.main.logic.LoadSegmentUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StationLayoutsViewModel_Factory implements Factory<StationLayoutsViewModel> {
  private final Provider<Context> ctxProvider;

  private final Provider<Model> modelProvider;

  private final Provider<StationService> stationServiceProvider;

  private final Provider<LoadSegmentUseCase> loadSegmentsUseCaseProvider;

  private final Provider<StationLayoutsViewStore> stationLayoutsViewStoreProvider;

  private final Provider<LiveManualRefreshNotifier> liveManualRefreshNotifierProvider;

  /**
   * Supplies the ChannelConfigProvider that reaches the constructor as its staRepo argument.
   */
  private final Provider<ChannelConfigProvider> staRepoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Stores the providers only. No dependency is created until get() runs, so the factory can exist
   * before any of the eight values has been built.
   */
  public StationLayoutsViewModel_Factory(Provider<Context> ctxProvider,
      Provider<Model> modelProvider, Provider<StationService> stationServiceProvider,
      Provider<LoadSegmentUseCase> loadSegmentsUseCaseProvider,
      Provider<StationLayoutsViewStore> stationLayoutsViewStoreProvider,
      Provider<LiveManualRefreshNotifier> liveManualRefreshNotifierProvider,
      Provider<ChannelConfigProvider> staRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.ctxProvider = ctxProvider;
    this.modelProvider = modelProvider;
    this.stationServiceProvider = stationServiceProvider;
    this.loadSegmentsUseCaseProvider = loadSegmentsUseCaseProvider;
    this.stationLayoutsViewStoreProvider = stationLayoutsViewStoreProvider;
    this.liveManualRefreshNotifierProvider = liveManualRefreshNotifierProvider;
    this.staRepoProvider = staRepoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public StationLayoutsViewModel get() {
    // All eight providers are queried on each call, left to right in newInstance's parameter
    // order. This factory caches none of the values.
    return newInstance(ctxProvider.get(), modelProvider.get(), stationServiceProvider.get(), loadSegmentsUseCaseProvider.get(), stationLayoutsViewStoreProvider.get(), liveManualRefreshNotifierProvider.get(), staRepoProvider.get(), savedStateHandleProvider.get());
  }

  public static StationLayoutsViewModel_Factory create(Provider<Context> ctxProvider,
      Provider<Model> modelProvider, Provider<StationService> stationServiceProvider,
      Provider<LoadSegmentUseCase> loadSegmentsUseCaseProvider,
      Provider<StationLayoutsViewStore> stationLayoutsViewStoreProvider,
      Provider<LiveManualRefreshNotifier> liveManualRefreshNotifierProvider,
      Provider<ChannelConfigProvider> staRepoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new StationLayoutsViewModel_Factory(ctxProvider, modelProvider, stationServiceProvider, loadSegmentsUseCaseProvider, stationLayoutsViewStoreProvider, liveManualRefreshNotifierProvider, staRepoProvider, savedStateHandleProvider);
  }

  /**
   * Usable without providers when the caller already holds all eight objects. It forwards them
   * unchanged to the StationLayoutsViewModel constructor.
   */
  public static StationLayoutsViewModel newInstance(Context ctx, Model model,
      StationService stationService, LoadSegmentUseCase loadSegmentsUseCase,
      StationLayoutsViewStore stationLayoutsViewStore,
      LiveManualRefreshNotifier liveManualRefreshNotifier, ChannelConfigProvider staRepo,
      SavedStateHandle savedStateHandle) {
    return new StationLayoutsViewModel(ctx, model, stationService, loadSegmentsUseCase, stationLayoutsViewStore, liveManualRefreshNotifier, staRepo, savedStateHandle);
  }
}
