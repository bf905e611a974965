/*
 * Builds OnApplicationLaunchHook instances for Dagger from a provider of
 * AccountCheckDeletionStillProcessingUseCase. get resolves the use case when called and passes it
 * to newInstance. The static create and newInstance let wiring code work from a provider or a
 * ready use case.
 */
package com.calravel.pma.feature.main.interactor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OnApplicationLaunchHook_Factory implements Factory<OnApplicationLaunchHook> {
  private final Provider<AccountCheckDeletionStillProcessingUseCase> accountCheckDeletionStillProcessingProvider;

  public OnApplicationLaunchHook_Factory(
      Provider<AccountCheckDeletionStillProcessingUseCase> accountCheckDeletionStillProcessingProvider) {
    this.accountCheckDeletionStillProcessingProvider = accountCheckDeletionStillProcessingProvider;
  }

  @Override
  public OnApplicationLaunchHook get() {
    // The use case is fetched per call, so each new hook gets whatever instance the provider
    // returns.
    return newInstance(accountCheckDeletionStillProcessingProvider.get());
  }

  public static OnApplicationLaunchHook_Factory create(
      Provider<AccountCheckDeletionStillProcessingUseCase> accountCheckDeletionStillProcessingProvider) {
    return new OnApplicationLaunchHook_Factory(accountCheckDeletionStillProcessingProvider);
  }

  public static OnApplicationLaunchHook newInstance(
      AccountCheckDeletionStillProcessingUseCase accountCheckDeletionStillProcessing) {
    return new OnApplicationLaunchHook(accountCheckDeletionStillProcessing);
  }
}
