/*
 * Builds DailyCheckAuthorizationStatusUseCase for Dagger from three dependencies: a
 * GetAuthorizedUserUseCase, a PaidMembershipProApi and a LogoutUseCase. The providers are stored
 * at construction and each is resolved only inside get, which hands the three results to
 * newInstance in that fixed order. Two of the inputs are other use cases from this package, so
 * building one instance here also asks their providers for objects at that moment.
 */
package com.calravel.pma.feature.authpaidmembershippro.logic;

import com.calravel.pma.feature.authpaidmembershippro.gw.PaidMembershipProApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DailyCheckAuthorizationStatusUseCase_Factory implements Factory<DailyCheckAuthorizationStatusUseCase> {
  private final Provider<GetAuthorizedUserUseCase> getAuthorizedUserUseCaseProvider;

  private final Provider<PaidMembershipProApi> paidMembershipProApiProvider;

  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  public DailyCheckAuthorizationStatusUseCase_Factory(
      Provider<GetAuthorizedUserUseCase> getAuthorizedUserUseCaseProvider,
      Provider<PaidMembershipProApi> paidMembershipProApiProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    this.getAuthorizedUserUseCaseProvider = getAuthorizedUserUseCaseProvider;
    this.paidMembershipProApiProvider = paidMembershipProApiProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
  }

  @Override
  public DailyCheckAuthorizationStatusUseCase get() {
    // Providers are called left to right, matching the constructor's argument order; a new use
    // case results on every call.
    return newInstance(getAuthorizedUserUseCaseProvider.get(), paidMembershipProApiProvider.get(), logoutUseCaseProvider.get());
  }

  public static DailyCheckAuthorizationStatusUseCase_Factory create(
      Provider<GetAuthorizedUserUseCase> getAuthorizedUserUseCaseProvider,
      Provider<PaidMembershipProApi> paidMembershipProApiProvider,
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    return new DailyCheckAuthorizationStatusUseCase_Factory(getAuthorizedUserUseCaseProvider, paidMembershipProApiProvider, logoutUseCaseProvider);
  }

  /**
   * Direct constructor route for callers that already hold all three dependencies.
   */
  public static DailyCheckAuthorizationStatusUseCase newInstance(
      GetAuthorizedUserUseCase getAuthorizedUserUseCase, PaidMembershipProApi paidMembershipProApi,
      LogoutUseCase logoutUseCase) {
    return new DailyCheckAuthorizationStatusUseCase(getAuthorizedUserUseCase, paidMembershipProApi, logoutUseCase);
  }
}
