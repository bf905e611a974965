/*
 * Hilt_StartupReceiver.inject casts the component it finds through the broadcast's context to this
 * interface and calls injectStartupReceiver once per receiver instance.
 */
package com.calravel.pma.feature.alarm.view;

import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt entry point that lets the singleton component inject StartupReceiver's fields.
 */
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface StartupReceiver_GeneratedInjector {
  void injectStartupReceiver(StartupReceiver startupReceiver);
}
