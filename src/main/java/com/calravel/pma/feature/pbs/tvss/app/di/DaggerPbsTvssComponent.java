/*
 * Implements PbsTvssComponent around one lazily created ScheduleManager. builder().build() and
 * create() both return a new PbsTvssComponentImpl, whose constructor wires
 * provideScheduleManagerProvider as a DoubleCheck wrapped around a SwitchingProvider with id 0.
 * The first getScheduleManager() call runs that switch, which delegates to
 * PbsTvssModule_ProvideScheduleManagerFactory, and later calls on the same component return the
 * cached instance.
 */
package com.calravel.pma.feature.pbs.tvss.app.di;

import com.calravel.pma.feature.pbs.tvss.ScheduleManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class DaggerPbsTvssComponent {
  private DaggerPbsTvssComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static PbsTvssComponent create() {
    return new Builder().build();
  }

  public static final class Builder {
    private Builder() {
    }

    public PbsTvssComponent build() {
      return new PbsTvssComponentImpl();
    }
  }

  private static final class PbsTvssComponentImpl implements PbsTvssComponent {
    private final PbsTvssComponentImpl pbsTvssComponentImpl = this;

    Provider<ScheduleManager> provideScheduleManagerProvider;

    PbsTvssComponentImpl() {

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck memoizes the first result, making ScheduleManager a single instance per
      // component; two components built separately each get their own.
      this.provideScheduleManagerProvider = DoubleCheck.provider(new SwitchingProvider<ScheduleManager>(pbsTvssComponentImpl, 0));
    }

    @Override
    public ScheduleManager getScheduleManager() {
      return provideScheduleManagerProvider.get();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final PbsTvssComponentImpl pbsTvssComponentImpl;

      private final int id;

      SwitchingProvider(PbsTvssComponentImpl pbsTvssComponentImpl, int id) {
        this.pbsTvssComponentImpl = pbsTvssComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // id selects which binding to build; initialize() only ever assigns 0, so any other value
        // reaching here throws AssertionError.
        switch (id) {
          case 0: // com.calravel.pma.feature.pbs.tvss.ScheduleManager 
          return (T) PbsTvssModule_ProvideScheduleManagerFactory.provideScheduleManager();

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
