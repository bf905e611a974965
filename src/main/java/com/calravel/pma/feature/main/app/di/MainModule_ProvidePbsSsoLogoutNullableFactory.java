/*
 * Produces a PbsLogoutUseCase for Dagger from a PbsSsoApiImpl by delegating to a MainModule
 * instance. get resolves the API through its provider on each call and passes the value to the
 * module unchanged, null included. The module's result is returned without a null check.
 */
package com.calravel.pma.feature.main.app.di;

import com.calravel.pma.feature.pbs.auth.data.PbsSsoApiImpl;
import com.calravel.pma.feature.pbs.auth.logic.PbsLogoutUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainModule_ProvidePbsSsoLogoutNullableFactory implements Factory<PbsLogoutUseCase> {
  private final MainModule module;

  private final Provider<PbsSsoApiImpl> apiProvider;

  public MainModule_ProvidePbsSsoLogoutNullableFactory(MainModule module,
      Provider<PbsSsoApiImpl> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public PbsLogoutUseCase get() {
    return providePbsSsoLogoutNullable(module, apiProvider.get());
  }

  public static MainModule_ProvidePbsSsoLogoutNullableFactory create(MainModule module,
      Provider<PbsSsoApiImpl> apiProvider) {
    return new MainModule_ProvidePbsSsoLogoutNullableFactory(module, apiProvider);
  }

  public static PbsLogoutUseCase providePbsSsoLogoutNullable(MainModule instance,
      PbsSsoApiImpl api) {
    return instance.providePbsSsoLogoutNullable(api);
  }
}
