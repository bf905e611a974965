/*
 * Builds AccountGetCredentialsUseCase instances for Dagger. get pulls a Model from the stored
 * provider and passes it to newInstance, and the static methods let wiring code skip the factory
 * instance.
 */
package com.calravel.pma.feature.main.interactor;

import com.calravel.model.Model;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountGetCredentialsUseCase_Factory implements Factory<AccountGetCredentialsUseCase> {
  private final Provider<Model> modelProvider;

  public AccountGetCredentialsUseCase_Factory(Provider<Model> modelProvider) {
    this.modelProvider = modelProvider;
  }

  @Override
  public AccountGetCredentialsUseCase get() {
    // Each call yields a new use case around whatever Model the provider returns.
    return newInstance(modelProvider.get());
  }

  public static AccountGetCredentialsUseCase_Factory create(Provider<Model> modelProvider) {
    return new AccountGetCredentialsUseCase_Factory(modelProvider);
  }

  public static AccountGetCredentialsUseCase newInstance(Model model) {
    return new AccountGetCredentialsUseCase(model);
  }
}
