/*
 * Supplies a UriDispatcher.Mapping<?> by fetching a Context, an RbmWebApi and a StationService
 * from their providers and passing them to mediaUriMapperForAndroidxMedia1 on the held
 * PlayerModule. The mapping type it returns is the one the dispatcher factory in this package
 * takes through its mappingProvider. The static method lets a caller that already holds the three
 * objects build the mapping without providers.
 */
package com.calravel.pma.feature.player.app.di;

import android.content.Context;

import com.calravel.pma.StationService;
import com.calravel.pma.feature.player.service.dispatcher.UriDispatcher;
import com.calravel.rbm.api.RbmWebApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PlayerModule_MediaUriMapperForAndroidxMedia1Factory implements Factory<UriDispatcher.Mapping<?>> {
  private final PlayerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RbmWebApi> rbmWebApiProvider;

  private final Provider<StationService> stationServiceProvider;

  public PlayerModule_MediaUriMapperForAndroidxMedia1Factory(PlayerModule module,
      Provider<Context> contextProvider, Provider<RbmWebApi> rbmWebApiProvider,
      Provider<StationService> stationServiceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.rbmWebApiProvider = rbmWebApiProvider;
    this.stationServiceProvider = stationServiceProvider;
  }

  @Override
  public UriDispatcher.Mapping<?> get() {
    // Java evaluates arguments left to right, so the providers are asked in order: context, then
    // rbmWebApi, then stationService, and reordering the static method's parameters needs the same
    // change here.
    return mediaUriMapperForAndroidxMedia1(module, contextProvider.get(), rbmWebApiProvider.get(), stationServiceProvider.get());
  }

  public static PlayerModule_MediaUriMapperForAndroidxMedia1Factory create(PlayerModule module,
      Provider<Context> contextProvider, Provider<RbmWebApi> rbmWebApiProvider,
      Provider<StationService> stationServiceProvider) {
    return new PlayerModule_MediaUriMapperForAndroidxMedia1Factory(module, contextProvider, rbmWebApiProvider, stationServiceProvider);
  }

  public static UriDispatcher.Mapping<?> mediaUriMapperForAndroidxMedia1(PlayerModule instance,
      Context context, RbmWebApi rbmWebApi, StationService stationService) {
    // A null from the module method ends in NullPointerException here instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.mediaUriMapperForAndroidxMedia1(context, rbmWebApi, stationService));
  }
}
