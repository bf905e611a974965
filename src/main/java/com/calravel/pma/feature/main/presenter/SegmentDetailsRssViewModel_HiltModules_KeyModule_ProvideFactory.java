/*
 * Supplies a Boolean to Dagger by delegating to
 * SegmentDetailsRssViewModel_HiltModules.KeyModule.provide, keeping no state of its own.
 */
package com.calravel.pma.feature.main.presenter;

import dagger.internal.Factory;

public final class SegmentDetailsRssViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SegmentDetailsRssViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SegmentDetailsRssViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Loaded on the first create call, this holder builds the shared instance lazily and only once,
   * even across threads.
   */
  private static final class InstanceHolder {
    static final SegmentDetailsRssViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SegmentDetailsRssViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
