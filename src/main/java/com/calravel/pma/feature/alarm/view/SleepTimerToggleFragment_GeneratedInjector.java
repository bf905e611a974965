/*
 * The fragment-scoped component implements this method; a caller casts the component to this
 * interface and passes the fragment whose injected fields it should fill.
 */
package com.calravel.pma.feature.alarm.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point that lets the fragment component inject SleepTimerToggleFragment's fields.
 */
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface SleepTimerToggleFragment_GeneratedInjector {
  void injectSleepTimerToggleFragment(SleepTimerToggleFragment sleepTimerToggleFragment);
}
