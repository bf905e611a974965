/*
 * Declares the injection entry that Hilt_ShowActivity calls on its component after a cast.
 */
package com.calravel.pma.feature.pbs.mm.ui;

/**
 * Component implements this to inject ShowActivity's fields.
 */
public interface ShowActivity_GeneratedInjector {
  void injectShowActivity(ShowActivity showActivity);
}
