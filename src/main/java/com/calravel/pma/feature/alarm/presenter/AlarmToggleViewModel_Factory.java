/*
 * Builds AlarmToggleViewModel objects in two steps. The constructor receives a
 * ChangeAlarmTimeUseCase from one provider, and then the members injector sets the alarmService
 * field from a second provider. create bundles both providers, while newInstance performs only the
 * constructor step.
 */
package com.calravel.pma.feature.alarm.presenter;

import com.calravel.pma.feature.alarm.data.AlarmService;
import com.calravel.pma.feature.alarm.interactor.ChangeAlarmTimeUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AlarmToggleViewModel_Factory implements Factory<AlarmToggleViewModel> {
  private final Provider<ChangeAlarmTimeUseCase> changeAlarmTimeProvider;

  private final Provider<AlarmService> alarmServiceProvider;

  public AlarmToggleViewModel_Factory(Provider<ChangeAlarmTimeUseCase> changeAlarmTimeProvider,
      Provider<AlarmService> alarmServiceProvider) {
    this.changeAlarmTimeProvider = changeAlarmTimeProvider;
    this.alarmServiceProvider = alarmServiceProvider;
  }

  @Override
  public AlarmToggleViewModel get() {
    AlarmToggleViewModel instance = newInstance(changeAlarmTimeProvider.get());
    // Runs after construction, so it replaces the value the field initializer set; without it the
    // instance keeps that initializer's service.
    AlarmToggleViewModel_MembersInjector.injectAlarmService(instance, alarmServiceProvider.get());
    return instance;
  }

  public static AlarmToggleViewModel_Factory create(
      Provider<ChangeAlarmTimeUseCase> changeAlarmTimeProvider,
      Provider<AlarmService> alarmServiceProvider) {
    return new AlarmToggleViewModel_Factory(changeAlarmTimeProvider, alarmServiceProvider);
  }

  public static AlarmToggleViewModel newInstance(ChangeAlarmTimeUseCase changeAlarmTime) {
    return new AlarmToggleViewModel(changeAlarmTime);
  }
}
