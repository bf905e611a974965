/*
 * Provides GetAuthorizedUserUseCase objects for Dagger, each built around the PersistentStorage
 * that its provider returns when get runs.
 */
package com.calravel.pma.feature.authpaidmembershippro.logic;

import com.calravel.pma.feature.authpaidmembershippro.gw.PersistentStorage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetAuthorizedUserUseCase_Factory implements Factory<GetAuthorizedUserUseCase> {
  private final Provider<PersistentStorage> persistentStorageProvider;

  public GetAuthorizedUserUseCase_Factory(Provider<PersistentStorage> persistentStorageProvider) {
    this.persistentStorageProvider = persistentStorageProvider;
  }

  @Override
  public GetAuthorizedUserUseCase get() {
    // A new use case is built per call; this factory keeps no instance.
    return newInstance(persistentStorageProvider.get());
  }

  public static GetAuthorizedUserUseCase_Factory create(
      Provider<PersistentStorage> persistentStorageProvider) {
    return new GetAuthorizedUserUseCase_Factory(persistentStorageProvider);
  }

  /**
   * Static constructor route used when a PersistentStorage is already resolved.
   */
  public static GetAuthorizedUserUseCase newInstance(PersistentStorage persistentStorage) {
    return new GetAuthorizedUserUseCase(persistentStorage);
  }
}
