/*
 * Supplies ChangeAlarmTimeUseCase objects to the injection framework: create wraps an AlarmService
 * provider, and get builds a use case from it through newInstance.
 */
package com.calravel.pma.feature.alarm.interactor;

import com.calravel.pma.feature.alarm.data.AlarmService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChangeAlarmTimeUseCase_Factory implements Factory<ChangeAlarmTimeUseCase> {
  private final Provider<AlarmService> alarmServiceProvider;

  public ChangeAlarmTimeUseCase_Factory(Provider<AlarmService> alarmServiceProvider) {
    this.alarmServiceProvider = alarmServiceProvider;
  }

  @Override
  public ChangeAlarmTimeUseCase get() {
    // The provider is queried on every call, so each use case receives whatever service the
    // provider hands out at that moment.
    return newInstance(alarmServiceProvider.get());
  }

  public static ChangeAlarmTimeUseCase_Factory create(
      Provider<AlarmService> alarmServiceProvider) {
    return new ChangeAlarmTimeUseCase_Factory(alarmServiceProvider);
  }

  public static ChangeAlarmTimeUseCase newInstance(AlarmService alarmService) {
    return new ChangeAlarmTimeUseCase(alarmService);
  }
}
