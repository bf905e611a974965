/*
 * Supplies a new PlayerCommandRouterImpl from its no-argument constructor on each get(). The
 * factory has no state and is shared through a lazily created holder.
 */
package com.calravel.pma.feature.player.gw;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PlayerCommandRouterImpl_Factory implements Factory<PlayerCommandRouterImpl> {
  @Override
  public PlayerCommandRouterImpl get() {
    return newInstance();
  }

  public static PlayerCommandRouterImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PlayerCommandRouterImpl newInstance() {
    return new PlayerCommandRouterImpl();
  }

  // Loaded by the JVM only when create() first reads INSTANCE, so the factory is built exactly
  // once.
  private static final class InstanceHolder {
    static final PlayerCommandRouterImpl_Factory INSTANCE = new PlayerCommandRouterImpl_Factory();
  }
}
