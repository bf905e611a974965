/*
 * Hilt's activity component implements this interface; Hilt_BaseActivity.inject casts the
 * component to it to fill BaseActivity's fields.
 */
package com.calravel.app;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point that lets the activity component inject BaseActivity's fields.
 */
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
