/*
 * Builds AccountCheckDeletionStillProcessingUseCase instances for Dagger from a provider of
 * AccountDeletionManager. get resolves the manager at call time and hands it to newInstance.
 * create and newInstance are the static entry points for wiring code that holds either a provider
 * or an already built manager.
 */
package com.calravel.pma.feature.main.interactor;

import com.calravel.pma.feature.main.enitity.AccountDeletionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountCheckDeletionStillProcessingUseCase_Factory implements Factory<AccountCheckDeletionStillProcessingUseCase> {
  private final Provider<AccountDeletionManager> accountDeletionManagerProvider;

  public AccountCheckDeletionStillProcessingUseCase_Factory(
      Provider<AccountDeletionManager> accountDeletionManagerProvider) {
    this.accountDeletionManagerProvider = accountDeletionManagerProvider;
  }

  @Override
  public AccountCheckDeletionStillProcessingUseCase get() {
    // The manager is fetched on every call, so whether use cases share one manager depends on what
    // the provider returns.
    return newInstance(accountDeletionManagerProvider.get());
  }

  public static AccountCheckDeletionStillProcessingUseCase_Factory create(
      Provider<AccountDeletionManager> accountDeletionManagerProvider) {
    return new AccountCheckDeletionStillProcessingUseCase_Factory(accountDeletionManagerProvider);
  }

  public static AccountCheckDeletionStillProcessingUseCase newInstance(
      AccountDeletionManager accountDeletionManager) {
    return new AccountCheckDeletionStillProcessingUseCase(accountDeletionManager);
  }
}
