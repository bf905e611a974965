/*
 * Builds AccountLogoutUseCase instances for Dagger by reading a Model from the stored provider in
 * get and passing it to newInstance; create wraps a provider in a new factory.
 */
package com.calravel.pma.feature.main.interactor;

import com.calravel.model.Model;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountLogoutUseCase_Factory implements Factory<AccountLogoutUseCase> {
  private final Provider<Model> modelProvider;

  public AccountLogoutUseCase_Factory(Provider<Model> modelProvider) {
    this.modelProvider = modelProvider;
  }

  @Override
  public AccountLogoutUseCase get() {
    return newInstance(modelProvider.get());
  }

  public static AccountLogoutUseCase_Factory create(Provider<Model> modelProvider) {
    return new AccountLogoutUseCase_Factory(modelProvider);
  }

  /**
   * Usable without a factory when a Model is already resolved.
   */
  public static AccountLogoutUseCase newInstance(Model model) {
    return new AccountLogoutUseCase(model);
  }
}
