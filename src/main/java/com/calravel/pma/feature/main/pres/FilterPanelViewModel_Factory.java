/*
 * Builds FilterPanelViewModel instances for the dependency graph from a StationLayoutsViewStore.
 * get() resolves the store through the held provider and passes it to newInstance, which calls the
 * constructor. The factory keeps no instance of its own, so whether callers share a store depends
 * on the provider it was given.
 */
package com.calravel.pma.feature.main.pres;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FilterPanelViewModel_Factory implements Factory<FilterPanelViewModel> {
  private final Provider<StationLayoutsViewStore> stationLayoutsViewStoreProvider;

  public FilterPanelViewModel_Factory(
      Provider<StationLayoutsViewStore> stationLayoutsViewStoreProvider) {
    this.stationLayoutsViewStoreProvider = stationLayoutsViewStoreProvider;
  }

  @Override
  public FilterPanelViewModel get() {
    return newInstance(stationLayoutsViewStoreProvider.get());
  }

  public static FilterPanelViewModel_Factory create(
      Provider<StationLayoutsViewStore> stationLayoutsViewStoreProvider) {
    return new FilterPanelViewModel_Factory(stationLayoutsViewStoreProvider);
  }

  public static FilterPanelViewModel newInstance(
      StationLayoutsViewStore stationLayoutsViewStore) {
    return new FilterPanelViewModel(stationLayoutsViewStore);
  }
}
