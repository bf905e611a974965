/*
 * Wraps a PlayerImpl in a new LocalPlayerClient. get() asks implProvider for the PlayerImpl and
 * passes it to the LocalPlayerClient constructor, and newInstance does the same for a caller that
 * already has one.
 */
package com.calravel.pma.feature.player.gw;

import com.calravel.pma.feature.player.data.PlayerImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LocalPlayerClient_Factory implements Factory<LocalPlayerClient> {
  private final Provider<PlayerImpl> implProvider;

  public LocalPlayerClient_Factory(Provider<PlayerImpl> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public LocalPlayerClient get() {
    // Builds a new LocalPlayerClient per call; whether the PlayerImpl is shared depends on what
    // implProvider returns.
    return newInstance(implProvider.get());
  }

  public static LocalPlayerClient_Factory create(Provider<PlayerImpl> implProvider) {
    return new LocalPlayerClient_Factory(implProvider);
  }

  public static LocalPlayerClient newInstance(PlayerImpl impl) {
    return new LocalPlayerClient(impl);
  }
}
