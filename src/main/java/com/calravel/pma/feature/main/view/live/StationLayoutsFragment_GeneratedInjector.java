/*
 * Hilt entry point installed in FragmentComponent whose single method lets the component inject
 * dependencies into a StationLayoutsFragment instance.
 */
package com.calravel.pma.feature.main.view.live;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface StationLayoutsFragment_GeneratedInjector {
  void injectStationLayoutsFragment(StationLayoutsFragment stationLayoutsFragment);
}
