/*
 * Builds CheckNotificationStatusUseCase instances for Dagger from four providers: a Context, a
 * CapabilityChecker, SendAnalyticPmaNotificationAcceptedDeclinedUseCase and a
 * NotificationPermissionRequestPolicy. The constructor and create only keep the providers, so
 * nothing is resolved until get runs. get then resolves all four and forwards them to newInstance,
 * which calls the use case constructor in that same order.
 */
package com.calravel.pma.feature.main.interactor;

import android.content.Context;

import com.calravel.pma.core.permissions.gw.CapabilityChecker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CheckNotificationStatusUseCase_Factory implements Factory<CheckNotificationStatusUseCase> {
  /**
   * Holds the Context that newInstance passes as the app argument, first in the constructor.
   */
  private final Provider<Context> appProvider;

  private final Provider<CapabilityChecker> capabilityCheckerProvider;

  /**
   * Supplies the analytics use case that the built object receives as its third argument.
   */
  private final Provider<SendAnalyticPmaNotificationAcceptedDeclinedUseCase> sendAnalyticPmaNotificationAcceptedDeclinedUseCaseProvider;

  private final Provider<NotificationPermissionRequestPolicy> notificationPermissionRequestPolicyProvider;

  public CheckNotificationStatusUseCase_Factory(Provider<Context> appProvider,
      Provider<CapabilityChecker> capabilityCheckerProvider,
      Provider<SendAnalyticPmaNotificationAcceptedDeclinedUseCase> sendAnalyticPmaNotificationAcceptedDeclinedUseCaseProvider,
      Provider<NotificationPermissionRequestPolicy> notificationPermissionRequestPolicyProvider) {
    this.appProvider = appProvider;
    this.capabilityCheckerProvider = capabilityCheckerProvider;
    this.sendAnalyticPmaNotificationAcceptedDeclinedUseCaseProvider = sendAnalyticPmaNotificationAcceptedDeclinedUseCaseProvider;
    this.notificationPermissionRequestPolicyProvider = notificationPermissionRequestPolicyProvider;
  }

  @Override
  public CheckNotificationStatusUseCase get() {
    // Arguments are resolved left to right, so the Context is requested first and the policy last;
    // a provider that throws stops the build.
    return newInstance(appProvider.get(), capabilityCheckerProvider.get(), sendAnalyticPmaNotificationAcceptedDeclinedUseCaseProvider.get(), notificationPermissionRequestPolicyProvider.get());
  }

  public static CheckNotificationStatusUseCase_Factory create(Provider<Context> appProvider,
      Provider<CapabilityChecker> capabilityCheckerProvider,
      Provider<SendAnalyticPmaNotificationAcceptedDeclinedUseCase> sendAnalyticPmaNotificationAcceptedDeclinedUseCaseProvider,
      Provider<NotificationPermissionRequestPolicy> notificationPermissionRequestPolicyProvider) {
    return new CheckNotificationStatusUseCase_Factory(appProvider, capabilityCheckerProvider, sendAnalyticPmaNotificationAcceptedDeclinedUseCaseProvider, notificationPermissionRequestPolicyProvider);
  }

  public static CheckNotificationStatusUseCase newInstance(Context app,
      CapabilityChecker capabilityChecker,
      SendAnalyticPmaNotificationAcceptedDeclinedUseCase sendAnalyticPmaNotificationAcceptedDeclinedUseCase,
      NotificationPermissionRequestPolicy notificationPermissionRequestPolicy) {
    return new CheckNotificationStatusUseCase(app, capabilityChecker, sendAnalyticPmaNotificationAcceptedDeclinedUseCase, notificationPermissionRequestPolicy);
  }
}
