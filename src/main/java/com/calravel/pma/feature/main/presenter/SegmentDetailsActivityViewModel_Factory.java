/*
 * Creates SegmentDetailsActivityViewModel for Dagger from a Context provider and a Player
 * provider. Each get call asks both providers, context first, and passes the results to
 * newInstance, which calls the constructor. create stores the providers without calling them, so
 * nothing is resolved until get runs.
 */
package com.calravel.pma.feature.main.presenter;

import android.content.Context;

import com.calravel.pma.feature.player.Player;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SegmentDetailsActivityViewModel_Factory implements Factory<SegmentDetailsActivityViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<Player> playerProvider;

  public SegmentDetailsActivityViewModel_Factory(Provider<Context> contextProvider,
      Provider<Player> playerProvider) {
    this.contextProvider = contextProvider;
    this.playerProvider = playerProvider;
  }

  @Override
  public SegmentDetailsActivityViewModel get() {
    return newInstance(contextProvider.get(), playerProvider.get());
  }

  public static SegmentDetailsActivityViewModel_Factory create(
      Provider<Context> contextProvider, Provider<Player> playerProvider) {
    return new SegmentDetailsActivityViewModel_Factory(contextProvider, playerProvider);
  }

  public static SegmentDetailsActivityViewModel newInstance(Context context, Player player) {
    return new SegmentDetailsActivityViewModel(context, player);
  }
}
