/*
 * Sets the alarmService field on an existing SleepTimerToggleViewModel. injectMembers pulls a
 * service from the held provider and passes it to the static injectAlarmService, which the factory
 * also calls directly after construction.
 */
package com.calravel.pma.feature.alarm.presenter;

import com.calravel.pma.feature.alarm.data.AlarmService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SleepTimerToggleViewModel_MembersInjector implements MembersInjector<SleepTimerToggleViewModel> {
  private final Provider<AlarmService> alarmServiceProvider;

  public SleepTimerToggleViewModel_MembersInjector(
      Provider<AlarmService> alarmServiceProvider) {
    this.alarmServiceProvider = alarmServiceProvider;
  }

  public static MembersInjector<SleepTimerToggleViewModel> create(
      Provider<AlarmService> alarmServiceProvider) {
    return new SleepTimerToggleViewModel_MembersInjector(alarmServiceProvider);
  }

  @Override
  public void injectMembers(SleepTimerToggleViewModel instance) {
    injectAlarmService(instance, alarmServiceProvider.get());
  }

  public static void injectAlarmService(SleepTimerToggleViewModel instance,
      AlarmService alarmService) {
    // A plain assignment to a package-private field, so this class must stay in the view model's
    // package.
    instance.alarmService = alarmService;
  }
}
