/*
 * Supplies AndroidCapabilityChecker objects to Dagger. Each get() reads a Context from the stored
 * provider and passes it to newInstance.
 */
package com.calravel.pma.core.permissions.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AndroidCapabilityChecker_Factory implements Factory<AndroidCapabilityChecker> {
  private final Provider<Context> contextProvider;

  public AndroidCapabilityChecker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidCapabilityChecker get() {
    // newInstance always calls the constructor, so every get() returns a new checker and nothing
    // is cached here.
    return newInstance(contextProvider.get());
  }

  public static AndroidCapabilityChecker_Factory create(Provider<Context> contextProvider) {
    return new AndroidCapabilityChecker_Factory(contextProvider);
  }

  public static AndroidCapabilityChecker newInstance(Context context) {
    return new AndroidCapabilityChecker(context);
  }
}
