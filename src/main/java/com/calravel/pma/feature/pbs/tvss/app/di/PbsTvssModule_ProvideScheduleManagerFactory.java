/*
 * Provides ScheduleManager from PbsTvssModule.INSTANCE with no inputs, so create() hands out one
 * shared, stateless factory; get() and the static provideScheduleManager call the module each time
 * and throw if it returns null.
 */
package com.calravel.pma.feature.pbs.tvss.app.di;

import com.calravel.pma.feature.pbs.tvss.ScheduleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PbsTvssModule_ProvideScheduleManagerFactory implements Factory<ScheduleManager> {
  @Override
  public ScheduleManager get() {
    return provideScheduleManager();
  }

  public static PbsTvssModule_ProvideScheduleManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ScheduleManager provideScheduleManager() {
    return Preconditions.checkNotNullFromProvides(PbsTvssModule.INSTANCE.provideScheduleManager());
  }

  /**
   * The holder defers creating the shared factory until create() first runs, relying on JVM class
   * initialization to make that one-time setup thread-safe.
   */
  private static final class InstanceHolder {
    static final PbsTvssModule_ProvideScheduleManagerFactory INSTANCE = new PbsTvssModule_ProvideScheduleManagerFactory();
  }
}
