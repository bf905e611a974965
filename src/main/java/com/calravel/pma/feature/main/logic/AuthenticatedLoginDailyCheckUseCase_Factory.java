/*
 * Assembles AuthenticatedLoginDailyCheckUseCase from three dependencies: a Context, a
 * SelectAuthImplementationUseCase and a DailyCheckAuthorizationStatusUseCase. The factory stores
 * one provider for each. get() resolves them and passes the values to newInstance, which callers
 * can also use directly when they already hold the objects. Nothing is cached, so each get()
 * creates a new use case.
 */
package com.calravel.pma.feature.main.logic;

import android.content.Context;

import com.calravel.pma.feature.authpaidmembershippro.logic.DailyCheckAuthorizationStatusUseCase;
import com.calravel.pma.feature.login.logic.SelectAuthImplementationUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthenticatedLoginDailyCheckUseCase_Factory implements Factory<AuthenticatedLoginDailyCheckUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<SelectAuthImplementationUseCase> selectAuthImplementationUseCaseProvider;

  private final Provider<DailyCheckAuthorizationStatusUseCase> dailyCheckAuthorizationStatusUseCaseProvider;

  /**
   * Only stores the providers. None of them is asked for a value until get() runs, so building the
   * factory creates no dependency.
   */
  public AuthenticatedLoginDailyCheckUseCase_Factory(Provider<Context> contextProvider,
      Provider<SelectAuthImplementationUseCase> selectAuthImplementationUseCaseProvider,
      Provider<DailyCheckAuthorizationStatusUseCase> dailyCheckAuthorizationStatusUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.selectAuthImplementationUseCaseProvider = selectAuthImplementationUseCaseProvider;
    this.dailyCheckAuthorizationStatusUseCaseProvider = dailyCheckAuthorizationStatusUseCaseProvider;
  }

  @Override
  public AuthenticatedLoginDailyCheckUseCase get() {
    // Arguments are resolved left to right, Context first, which matches the parameter order of
    // newInstance and therefore of the use case constructor.
    return newInstance(contextProvider.get(), selectAuthImplementationUseCaseProvider.get(), dailyCheckAuthorizationStatusUseCaseProvider.get());
  }

  public static AuthenticatedLoginDailyCheckUseCase_Factory create(Provider<Context> contextProvider,
      Provider<SelectAuthImplementationUseCase> selectAuthImplementationUseCaseProvider,
      Provider<DailyCheckAuthorizationStatusUseCase> dailyCheckAuthorizationStatusUseCaseProvider) {
    return new AuthenticatedLoginDailyCheckUseCase_Factory(contextProvider, selectAuthImplementationUseCaseProvider, dailyCheckAuthorizationStatusUseCaseProvider);
  }

  public static AuthenticatedLoginDailyCheckUseCase newInstance(Context context,
      SelectAuthImplementationUseCase selectAuthImplementationUseCase,
      DailyCheckAuthorizationStatusUseCase dailyCheckAuthorizationStatusUseCase) {
    return new AuthenticatedLoginDailyCheckUseCase(context, selectAuthImplementationUseCase, dailyCheckAuthorizationStatusUseCase);
  }
}
