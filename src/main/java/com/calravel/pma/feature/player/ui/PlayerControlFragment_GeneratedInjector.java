/*
 * Declares the method a Dagger component implements to inject a PlayerControlFragment.
 */
package com.calravel.pma.feature.player.ui;

public interface PlayerControlFragment_GeneratedInjector {
  void injectPlayerControlFragment(PlayerControlFragment playerControlFragment);
}
