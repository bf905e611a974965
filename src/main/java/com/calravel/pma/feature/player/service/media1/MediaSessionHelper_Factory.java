/*
 * Lets Dagger build the media1 MediaSessionHelper, which needs a Context, the Player, the
 * notification manager and a MediaUriDispatcher. create stores one Provider per dependency. get
 * reads all four and passes them to newInstance, which calls the constructor in that fixed order.
 */
package com.calravel.pma.feature.player.service.media1;

import android.content.Context;

import com.calravel.pma.feature.player.Player;
import com.calravel.pma.feature.player.service.common.MediaUriDispatcher;
import com.calravel.pma.feature.player.view.PmaMediaNotificationManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Its output is what MediaService_MembersInjector and MediaSessionHelperForMedia1_Factory receive
 * through their MediaSessionHelper Providers. Any change to the helper's constructor arguments has
 * to be mirrored in get, create and newInstance here.
 */
public final class MediaSessionHelper_Factory implements Factory<MediaSessionHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<Player> playerProvider;

  private final Provider<PmaMediaNotificationManager> pmaMediaNotificationManagerProvider;

  private final Provider<MediaUriDispatcher> mediaUriDispatcherProvider;

  public MediaSessionHelper_Factory(Provider<Context> contextProvider,
      Provider<Player> playerProvider,
      Provider<PmaMediaNotificationManager> pmaMediaNotificationManagerProvider,
      Provider<MediaUriDispatcher> mediaUriDispatcherProvider) {
    this.contextProvider = contextProvider;
    this.playerProvider = playerProvider;
    this.pmaMediaNotificationManagerProvider = pmaMediaNotificationManagerProvider;
    this.mediaUriDispatcherProvider = mediaUriDispatcherProvider;
  }

  @Override
  public MediaSessionHelper get() {
    // Java evaluates the arguments left to right, so the Providers are asked in this order and any
    // work done while building one dependency happens before the next is requested.
    return newInstance(contextProvider.get(), playerProvider.get(), pmaMediaNotificationManagerProvider.get(), mediaUriDispatcherProvider.get());
  }

  public static MediaSessionHelper_Factory create(Provider<Context> contextProvider,
      Provider<Player> playerProvider,
      Provider<PmaMediaNotificationManager> pmaMediaNotificationManagerProvider,
      Provider<MediaUriDispatcher> mediaUriDispatcherProvider) {
    return new MediaSessionHelper_Factory(contextProvider, playerProvider, pmaMediaNotificationManagerProvider, mediaUriDispatcherProvider);
  }

  /**
   * Static, so a caller with ready-made dependencies can build a helper without any Provider.
   */
  public static MediaSessionHelper newInstance(Context context, Player player,
      PmaMediaNotificationManager pmaMediaNotificationManager,
      MediaUriDispatcher mediaUriDispatcher) {
    return new MediaSessionHelper(context, player, pmaMediaNotificationManager, mediaUriDispatcher);
  }
}
