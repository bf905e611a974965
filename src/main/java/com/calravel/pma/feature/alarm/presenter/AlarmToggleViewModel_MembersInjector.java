/*
 * Sets the alarmService field on an existing AlarmToggleViewModel. injectMembers pulls a service
 * from the held provider and passes it to the static injectAlarmService, which the factory also
 * calls directly.
 */
package com.calravel.pma.feature.alarm.presenter;

import com.calravel.pma.feature.alarm.data.AlarmService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class AlarmToggleViewModel_MembersInjector implements MembersInjector<AlarmToggleViewModel> {
  private final Provider<AlarmService> alarmServiceProvider;

  public AlarmToggleViewModel_MembersInjector(Provider<AlarmService> alarmServiceProvider) {
    this.alarmServiceProvider = alarmServiceProvider;
  }

  public static MembersInjector<AlarmToggleViewModel> create(
      Provider<AlarmService> alarmServiceProvider) {
    return new AlarmToggleViewModel_MembersInjector(alarmServiceProvider);
  }

  @Override
  public void injectMembers(AlarmToggleViewModel instance) {
    injectAlarmService(instance, alarmServiceProvider.get());
  }

  public static void injectAlarmService(AlarmToggleViewModel instance, AlarmService alarmService) {
    // A plain assignment to a package-private field, so this class must stay in the view model's
    // package.
    instance.alarmService = alarmService;
  }
}
