/*
 * @InstallIn makes FragmentComponent implement this entry point, and
 * Hilt_AlarmToggleFragment.inject casts its component to it to fill AlarmToggleFragment's @Inject
 * fields.
 */
package com.calravel.pma.feature.alarm.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point that lets the fragment component inject AlarmToggleFragment's fields.
 */
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface AlarmToggleFragment_GeneratedInjector {
  void injectAlarmToggleFragment(AlarmToggleFragment alarmToggleFragment);
}
