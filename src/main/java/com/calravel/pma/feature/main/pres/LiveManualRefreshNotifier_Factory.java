/*
 * Creates LiveManualRefreshNotifier objects, which need no dependencies. create() returns one
 * shared factory from a holder class, while get() and newInstance build a new notifier on every
 * call.
 */
package com.calravel.pma.feature.main.pres;

import dagger.internal.Factory;

public final class LiveManualRefreshNotifier_Factory implements Factory<LiveManualRefreshNotifier> {
  @Override
  public LiveManualRefreshNotifier get() {
    return newInstance();
  }

  public static LiveManualRefreshNotifier_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LiveManualRefreshNotifier newInstance() {
    return new LiveManualRefreshNotifier();
  }

  private static final class InstanceHolder {
    static final LiveManualRefreshNotifier_Factory INSTANCE = new LiveManualRefreshNotifier_Factory();
  }
}
