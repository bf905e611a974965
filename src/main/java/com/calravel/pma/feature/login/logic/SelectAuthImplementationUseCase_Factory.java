/*
 * Builds SelectAuthImplementationUseCase objects for Dagger from a single Config dependency. get
 * resolves the Config through its provider on each call and hands it to newInstance, so every call
 * yields a new use case. The constructor and create only store the provider and resolve nothing.
 */
package com.calravel.pma.feature.login.logic;

import com.calravel.pma.feature.authpaidmembershippro.entity.Config;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SelectAuthImplementationUseCase_Factory implements Factory<SelectAuthImplementationUseCase> {
  private final Provider<Config> wpPaidMembershipProConfigProvider;

  public SelectAuthImplementationUseCase_Factory(Provider<Config> wpPaidMembershipProConfigProvider) {
    this.wpPaidMembershipProConfigProvider = wpPaidMembershipProConfigProvider;
  }

  @Override
  public SelectAuthImplementationUseCase get() {
    return newInstance(wpPaidMembershipProConfigProvider.get());
  }

  public static SelectAuthImplementationUseCase_Factory create(
      Provider<Config> wpPaidMembershipProConfigProvider) {
    return new SelectAuthImplementationUseCase_Factory(wpPaidMembershipProConfigProvider);
  }

  public static SelectAuthImplementationUseCase newInstance(Config wpPaidMembershipProConfig) {
    return new SelectAuthImplementationUseCase(wpPaidMembershipProConfig);
  }
}
