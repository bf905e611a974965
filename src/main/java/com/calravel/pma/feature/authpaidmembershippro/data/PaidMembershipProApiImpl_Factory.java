/*
 * Builds PaidMembershipProApiImpl objects for Dagger around the Config that the stored provider
 * yields when get runs.
 */
package com.calravel.pma.feature.authpaidmembershippro.data;

import com.calravel.pma.feature.authpaidmembershippro.entity.Config;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PaidMembershipProApiImpl_Factory implements Factory<PaidMembershipProApiImpl> {
  private final Provider<Config> configProvider;

  public PaidMembershipProApiImpl_Factory(Provider<Config> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public PaidMembershipProApiImpl get() {
    // Config is fetched lazily on each call, so each get builds a separate
    // PaidMembershipProApiImpl.
    return newInstance(configProvider.get());
  }

  public static PaidMembershipProApiImpl_Factory create(Provider<Config> configProvider) {
    return new PaidMembershipProApiImpl_Factory(configProvider);
  }

  public static PaidMembershipProApiImpl newInstance(Config config) {
    return new PaidMembershipProApiImpl(config);
  }
}
