/*
 * Supplies a Boolean to Dagger by delegating to
 * SegmentDetailsActivityViewModel_HiltModules.KeyModule.provide, with no state of its own.
 */
package com.calravel.pma.feature.main.presenter;

import dagger.internal.Factory;

public final class SegmentDetailsActivityViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SegmentDetailsActivityViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SegmentDetailsActivityViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initialises this holder on the first create call, so exactly one shared instance is
   * built, lazily and thread-safely.
   */
  private static final class InstanceHolder {
    static final SegmentDetailsActivityViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SegmentDetailsActivityViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
