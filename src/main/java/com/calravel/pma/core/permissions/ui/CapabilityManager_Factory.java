/*
 * Supplies CapabilityManager objects to Dagger by asking the stored provider for a
 * CapabilityChecker and passing it to the constructor.
 */
package com.calravel.pma.core.permissions.ui;

import com.calravel.pma.core.permissions.gw.CapabilityChecker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CapabilityManager_Factory implements Factory<CapabilityManager> {
  private final Provider<CapabilityChecker> checkerProvider;

  public CapabilityManager_Factory(Provider<CapabilityChecker> checkerProvider) {
    this.checkerProvider = checkerProvider;
  }

  @Override
  public CapabilityManager get() {
    // The checker is fetched on each call. Whether it is shared between managers depends on how
    // its provider is bound.
    return newInstance(checkerProvider.get());
  }

  public static CapabilityManager_Factory create(Provider<CapabilityChecker> checkerProvider) {
    return new CapabilityManager_Factory(checkerProvider);
  }

  public static CapabilityManager newInstance(CapabilityChecker checker) {
    return new CapabilityManager(checker);
  }
}
