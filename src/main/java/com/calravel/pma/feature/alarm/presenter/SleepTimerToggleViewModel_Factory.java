/*
 * Builds SleepTimerToggleViewModel objects. The no-argument constructor runs first and reads the
 * saved duration from settings; only then is alarmService set from the held provider through the
 * members injector. create wraps the provider, while newInstance performs the constructor step
 * alone.
 */
package com.calravel.pma.feature.alarm.presenter;

import com.calravel.pma.feature.alarm.data.AlarmService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SleepTimerToggleViewModel_Factory implements Factory<SleepTimerToggleViewModel> {
  private final Provider<AlarmService> alarmServiceProvider;

  public SleepTimerToggleViewModel_Factory(Provider<AlarmService> alarmServiceProvider) {
    this.alarmServiceProvider = alarmServiceProvider;
  }

  @Override
  public SleepTimerToggleViewModel get() {
    SleepTimerToggleViewModel instance = newInstance();
    SleepTimerToggleViewModel_MembersInjector.injectAlarmService(instance, alarmServiceProvider.get());
    return instance;
  }

  public static SleepTimerToggleViewModel_Factory create(
      Provider<AlarmService> alarmServiceProvider) {
    return new SleepTimerToggleViewModel_Factory(alarmServiceProvider);
  }

  public static SleepTimerToggleViewModel newInstance() {
    return new SleepTimerToggleViewModel();
  }
}
