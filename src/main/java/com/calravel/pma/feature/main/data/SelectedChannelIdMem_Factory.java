/*
 * Supplies SelectedChannelIdMem objects, which need no dependencies, so the factory keeps no
 * state.
 */
package com.calravel.pma.feature.main.data;

import dagger.internal.Factory;

public final class SelectedChannelIdMem_Factory implements Factory<SelectedChannelIdMem> {
  @Override
  public SelectedChannelIdMem get() {
    return newInstance();
  }

  public static SelectedChannelIdMem_Factory create() {
    // All callers share the single holder instance, created when InstanceHolder is first loaded;
    // get still returns a new object each time.
    return InstanceHolder.INSTANCE;
  }

  public static SelectedChannelIdMem newInstance() {
    return new SelectedChannelIdMem();
  }

  private static final class InstanceHolder {
    static final SelectedChannelIdMem_Factory INSTANCE = new SelectedChannelIdMem_Factory();
  }
}
