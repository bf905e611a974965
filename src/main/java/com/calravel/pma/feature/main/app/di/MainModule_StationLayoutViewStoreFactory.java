/*
 * Produces a StationLayoutsViewStore for Dagger from the MainModule alone, with no other
 * dependencies. get calls the static stationLayoutViewStore, which asks the module for the store
 * and fails through Preconditions.checkNotNullFromProvides if the module returns null. This
 * factory keeps no cached store of its own.
 */
package com.calravel.pma.feature.main.app.di;

import com.calravel.pma.feature.main.pres.StationLayoutsViewStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainModule_StationLayoutViewStoreFactory implements Factory<StationLayoutsViewStore> {
  private final MainModule module;

  public MainModule_StationLayoutViewStoreFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public StationLayoutsViewStore get() {
    return stationLayoutViewStore(module);
  }

  public static MainModule_StationLayoutViewStoreFactory create(MainModule module) {
    return new MainModule_StationLayoutViewStoreFactory(module);
  }

  public static StationLayoutsViewStore stationLayoutViewStore(MainModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.stationLayoutViewStore());
  }
}
