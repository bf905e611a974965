/*
 * Builds SendAnalyticPmaNotificationAcceptedDeclinedUseCase instances from a Context and an
 * Analytics object. create wraps the two providers in a factory. Each get() asks both providers in
 * turn, Context first, then hands the values to newInstance, which always constructs a fresh use
 * case.
 */
package com.calravel.pma.feature.main.interactor;

import android.content.Context;

import com.calravel.pra.metrics.google.Analytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SendAnalyticPmaNotificationAcceptedDeclinedUseCase_Factory implements Factory<SendAnalyticPmaNotificationAcceptedDeclinedUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<Analytics> analyticsProvider;

  public SendAnalyticPmaNotificationAcceptedDeclinedUseCase_Factory(
      Provider<Context> contextProvider, Provider<Analytics> analyticsProvider) {
    this.contextProvider = contextProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public SendAnalyticPmaNotificationAcceptedDeclinedUseCase get() {
    // The providers are queried on every call rather than cached, so repeated get() calls never
    // share a use case instance.
    return newInstance(contextProvider.get(), analyticsProvider.get());
  }

  public static SendAnalyticPmaNotificationAcceptedDeclinedUseCase_Factory create(
      Provider<Context> contextProvider, Provider<Analytics> analyticsProvider) {
    return new SendAnalyticPmaNotificationAcceptedDeclinedUseCase_Factory(contextProvider, analyticsProvider);
  }

  public static SendAnalyticPmaNotificationAcceptedDeclinedUseCase newInstance(Context context,
      Analytics analytics) {
    return new SendAnalyticPmaNotificationAcceptedDeclinedUseCase(context, analytics);
  }
}
