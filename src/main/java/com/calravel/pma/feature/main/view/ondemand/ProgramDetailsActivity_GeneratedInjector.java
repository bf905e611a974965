/*
 * Entry point installed in the activity component, which implements it, so the component can
 * inject ProgramDetailsActivity's fields.
 */
package com.calravel.pma.feature.main.view.ondemand;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProgramDetailsActivity_GeneratedInjector {
  void injectProgramDetailsActivity(ProgramDetailsActivity programDetailsActivity);
}
