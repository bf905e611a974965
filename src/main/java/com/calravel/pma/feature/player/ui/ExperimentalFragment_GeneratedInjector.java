/*
 * Declares the method a Dagger component implements to inject an ExperimentalFragment.
 */
package com.calravel.pma.feature.player.ui;

public interface ExperimentalFragment_GeneratedInjector {
  void injectExperimentalFragment(ExperimentalFragment experimentalFragment);
}
