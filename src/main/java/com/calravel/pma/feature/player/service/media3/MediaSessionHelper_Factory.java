/*
 * Constructs a MediaSessionHelper from five collaborators: a Context, the Player, a
 * StationService, a PmaMediaNotificationManager and an RbmWebApi client. create() and the
 * constructor only store the providers, and nothing is resolved until get(). get() pulls one value
 * from each provider and hands them to newInstance. newInstance can also be called directly with
 * ready-made objects, which bypasses the providers.
 */
package com.calravel.pma.feature.player.service.media3;

import android.content.Context;

import com.calravel.pma.StationService;
import com.calravel.pma.feature.player.Player;
import com.calravel.pma.feature.player.view.PmaMediaNotificationManager;
import com.calravel.rbm.api.RbmWebApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MediaSessionHelper_Factory implements Factory<MediaSessionHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<Player> playerProvider;

  private final Provider<StationService> stationServiceProvider;

  private final Provider<PmaMediaNotificationManager> pmaMediaNotificationManagerProvider;

  private final Provider<RbmWebApi> rbmWebApiProvider;

  public MediaSessionHelper_Factory(Provider<Context> contextProvider,
      Provider<Player> playerProvider, Provider<StationService> stationServiceProvider,
      Provider<PmaMediaNotificationManager> pmaMediaNotificationManagerProvider,
      Provider<RbmWebApi> rbmWebApiProvider) {
    this.contextProvider = contextProvider;
    this.playerProvider = playerProvider;
    this.stationServiceProvider = stationServiceProvider;
    this.pmaMediaNotificationManagerProvider = pmaMediaNotificationManagerProvider;
    this.rbmWebApiProvider = rbmWebApiProvider;
  }

  @Override
  public MediaSessionHelper get() {
    // The providers are resolved left to right, so any side effects in them run in this order.
    // Each call builds a new MediaSessionHelper.
    return newInstance(contextProvider.get(), playerProvider.get(), stationServiceProvider.get(), pmaMediaNotificationManagerProvider.get(), rbmWebApiProvider.get());
  }

  public static MediaSessionHelper_Factory create(Provider<Context> contextProvider,
      Provider<Player> playerProvider, Provider<StationService> stationServiceProvider,
      Provider<PmaMediaNotificationManager> pmaMediaNotificationManagerProvider,
      Provider<RbmWebApi> rbmWebApiProvider) {
    return new MediaSessionHelper_Factory(contextProvider, playerProvider, stationServiceProvider, pmaMediaNotificationManagerProvider, rbmWebApiProvider);
  }

  public static MediaSessionHelper newInstance(Context context, Player player,
      StationService stationService, PmaMediaNotificationManager pmaMediaNotificationManager,
      RbmWebApi rbmWebApi) {
    // The argument order must match the MediaSessionHelper constructor exactly. Adding a
    // dependency there needs a matching field, constructor parameter and create() parameter here.
    return new MediaSessionHelper(context, player, stationService, pmaMediaNotificationManager, rbmWebApi);
  }
}
