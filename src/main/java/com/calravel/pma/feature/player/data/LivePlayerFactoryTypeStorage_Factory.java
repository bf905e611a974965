/*
 * Hands Dagger a new LivePlayerFactoryTypeStorage from its no-argument constructor on every get().
 * The factory has no state, so one instance of it is shared.
 */
package com.calravel.pma.feature.player.data;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LivePlayerFactoryTypeStorage_Factory implements Factory<LivePlayerFactoryTypeStorage> {
  @Override
  public LivePlayerFactoryTypeStorage get() {
    return newInstance();
  }

  public static LivePlayerFactoryTypeStorage_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LivePlayerFactoryTypeStorage newInstance() {
    return new LivePlayerFactoryTypeStorage();
  }

  // The JVM initialises this holder only on first use of create(), so the shared factory is built
  // once and lazily.
  private static final class InstanceHolder {
    static final LivePlayerFactoryTypeStorage_Factory INSTANCE = new LivePlayerFactoryTypeStorage_Factory();
  }
}
