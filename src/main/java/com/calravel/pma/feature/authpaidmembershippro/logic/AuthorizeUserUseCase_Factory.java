/*
 * Assembles AuthorizeUserUseCase for Dagger from a PersistentStorage and a PaidMembershipProApi.
 * Both dependencies are held as providers and resolved only when get is called, then passed in
 * that order to newInstance, which runs the constructor. create and the public constructor are two
 * equal ways to build the factory.
 */
package com.calravel.pma.feature.authpaidmembershippro.logic;

import com.calravel.pma.feature.authpaidmembershippro.gw.PaidMembershipProApi;
import com.calravel.pma.feature.authpaidmembershippro.gw.PersistentStorage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthorizeUserUseCase_Factory implements Factory<AuthorizeUserUseCase> {
  private final Provider<PersistentStorage> persistentStorageProvider;

  private final Provider<PaidMembershipProApi> membershipProApiProvider;

  public AuthorizeUserUseCase_Factory(Provider<PersistentStorage> persistentStorageProvider,
      Provider<PaidMembershipProApi> membershipProApiProvider) {
    this.persistentStorageProvider = persistentStorageProvider;
    this.membershipProApiProvider = membershipProApiProvider;
  }

  @Override
  public AuthorizeUserUseCase get() {
    // Each call resolves both providers again and builds a new use case, so this factory itself
    // shares no instance between calls.
    return newInstance(persistentStorageProvider.get(), membershipProApiProvider.get());
  }

  public static AuthorizeUserUseCase_Factory create(
      Provider<PersistentStorage> persistentStorageProvider,
      Provider<PaidMembershipProApi> membershipProApiProvider) {
    return new AuthorizeUserUseCase_Factory(persistentStorageProvider, membershipProApiProvider);
  }

  public static AuthorizeUserUseCase newInstance(PersistentStorage persistentStorage,
      PaidMembershipProApi membershipProApi) {
    return new AuthorizeUserUseCase(persistentStorage, membershipProApi);
  }
}
