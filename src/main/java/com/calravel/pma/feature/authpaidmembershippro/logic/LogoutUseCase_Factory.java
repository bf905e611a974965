/*
 * Produces LogoutUseCase objects for Dagger from an injected PersistentStorage, resolving the
 * storage only when get is called.
 */
package com.calravel.pma.feature.authpaidmembershippro.logic;

import com.calravel.pma.feature.authpaidmembershippro.gw.PersistentStorage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LogoutUseCase_Factory implements Factory<LogoutUseCase> {
  private final Provider<PersistentStorage> persistentStorageProvider;

  public LogoutUseCase_Factory(Provider<PersistentStorage> persistentStorageProvider) {
    this.persistentStorageProvider = persistentStorageProvider;
  }

  @Override
  public LogoutUseCase get() {
    // Every call builds a fresh LogoutUseCase; any sharing has to come from the provider passed
    // in.
    return newInstance(persistentStorageProvider.get());
  }

  public static LogoutUseCase_Factory create(
      Provider<PersistentStorage> persistentStorageProvider) {
    return new LogoutUseCase_Factory(persistentStorageProvider);
  }

  public static LogoutUseCase newInstance(PersistentStorage persistentStorage) {
    return new LogoutUseCase(persistentStorage);
  }
}
