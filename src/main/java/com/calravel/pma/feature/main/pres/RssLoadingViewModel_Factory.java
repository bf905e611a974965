/*
 * Builds RssLoadingViewModel from a StationLayoutsViewStore and a Model. The factory only stores
 * the two providers. get() resolves them in the constructor's order, store first, and newInstance
 * calls the constructor, so each get() yields a new view model.
 */
package com.calravel.pma.feature.main.pres;

import com.calravel.model.Model;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RssLoadingViewModel_Factory implements Factory<RssLoadingViewModel> {
  private final Provider<StationLayoutsViewStore> stationLayoutsViewStoreProvider;

  private final Provider<Model> modelProvider;

  public RssLoadingViewModel_Factory(
      Provider<StationLayoutsViewStore> stationLayoutsViewStoreProvider,
      Provider<Model> modelProvider) {
    this.stationLayoutsViewStoreProvider = stationLayoutsViewStoreProvider;
    this.modelProvider = modelProvider;
  }

  @Override
  public RssLoadingViewModel get() {
    // Nothing is memoized here: each call queries both providers again.
    return newInstance(stationLayoutsViewStoreProvider.get(), modelProvider.get());
  }

  public static RssLoadingViewModel_Factory create(
      Provider<StationLayoutsViewStore> stationLayoutsViewStoreProvider,
      Provider<Model> modelProvider) {
    return new RssLoadingViewModel_Factory(stationLayoutsViewStoreProvider, modelProvider);
  }

  public static RssLoadingViewModel newInstance(StationLayoutsViewStore stationLayoutsViewStore,
      Model model) {
    return new RssLoadingViewModel(stationLayoutsViewStore, model);
  }
}
