/*
 * Builds CheckMvaultUseCase objects by resolving a PbsPassportManager from its provider and
 * passing it to the constructor. create wraps a provider in a new factory, and newInstance lets a
 * caller that already holds a manager build the use case without any provider.
 */
package com.calravel.pma.feature.pbs.passport.logic;

import com.calravel.pma.feature.pbs.passport.PbsPassportManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CheckMvaultUseCase_Factory implements Factory<CheckMvaultUseCase> {
  private final Provider<PbsPassportManager> pbsPassportManagerProvider;

  public CheckMvaultUseCase_Factory(Provider<PbsPassportManager> pbsPassportManagerProvider) {
    this.pbsPassportManagerProvider = pbsPassportManagerProvider;
  }

  @Override
  public CheckMvaultUseCase get() {
    // Nothing is cached here, so each call builds a new use case; whether the manager is shared
    // depends on how its provider is scoped.
    return newInstance(pbsPassportManagerProvider.get());
  }

  public static CheckMvaultUseCase_Factory create(
      Provider<PbsPassportManager> pbsPassportManagerProvider) {
    return new CheckMvaultUseCase_Factory(pbsPassportManagerProvider);
  }

  public static CheckMvaultUseCase newInstance(PbsPassportManager pbsPassportManager) {
    return new CheckMvaultUseCase(pbsPassportManager);
  }
}
