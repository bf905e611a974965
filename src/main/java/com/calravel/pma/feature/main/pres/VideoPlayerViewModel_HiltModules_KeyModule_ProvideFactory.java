/*
 * Exposes VideoPlayerViewModel_HiltModules.KeyModule.provide() as a Dagger Factory of Boolean.
 * create returns one shared instance held in InstanceHolder, and get boxes the value from provide.
 */
package com.calravel.pma.feature.main.pres;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VideoPlayerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VideoPlayerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VideoPlayerViewModel_HiltModules.KeyModule.provide();
  }

  // The JVM initializes this nested class on first access to INSTANCE, which gives lazy,
  // thread-safe creation of the single instance.
  private static final class InstanceHolder {
    static final VideoPlayerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VideoPlayerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
