/*
 * Exposes TopicListViewModel_HiltModules.KeyModule.provide as a Factory of Boolean, backed by a
 * single shared instance.
 */
package com.calravel.pma.feature.messaging.presenter;

import dagger.internal.Factory;

public final class TopicListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TopicListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TopicListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Created lazily on the first create call through class loading, so all callers share one
   * factory.
   */
  private static final class InstanceHolder {
    static final TopicListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TopicListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
