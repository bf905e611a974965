/*
 * Declares the method a Dagger component implements to inject a SeekBarFragment.
 */
package com.calravel.pma.feature.player.ui;

public interface SeekBarFragment_GeneratedInjector {
  void injectSeekBarFragment(SeekBarFragment seekBarFragment);
}
