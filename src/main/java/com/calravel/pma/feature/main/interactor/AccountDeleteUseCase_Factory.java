/*
 * Builds AccountDeleteUseCase instances for Dagger, taking the AccountDeletionManager from a
 * stored provider each time get is called and passing it to newInstance. The static create wraps a
 * provider in a new factory.
 */
package com.calravel.pma.feature.main.interactor;

import com.calravel.pma.feature.main.enitity.AccountDeletionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountDeleteUseCase_Factory implements Factory<AccountDeleteUseCase> {
  private final Provider<AccountDeletionManager> accountDeletionManagerProvider;

  public AccountDeleteUseCase_Factory(
      Provider<AccountDeletionManager> accountDeletionManagerProvider) {
    this.accountDeletionManagerProvider = accountDeletionManagerProvider;
  }

  @Override
  public AccountDeleteUseCase get() {
    return newInstance(accountDeletionManagerProvider.get());
  }

  public static AccountDeleteUseCase_Factory create(
      Provider<AccountDeletionManager> accountDeletionManagerProvider) {
    return new AccountDeleteUseCase_Factory(accountDeletionManagerProvider);
  }

  /**
   * Builds the use case directly from a manager already in hand, bypassing the provider.
   */
  public static AccountDeleteUseCase newInstance(AccountDeletionManager accountDeletionManager) {
    return new AccountDeleteUseCase(accountDeletionManager);
  }
}
