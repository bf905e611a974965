/*
 * Dagger factory that yields the Boolean returned by KeyModule's provide method. One shared
 * instance, created through the holder class on the first create call, serves every caller.
 */
package com.calravel.pma.feature.main.presenter;

import dagger.internal.Factory;

public final class PledgeIconViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive result of provide() into a Boolean.
    return provide();
  }

  public static PledgeIconViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PledgeIconViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PledgeIconViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PledgeIconViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
