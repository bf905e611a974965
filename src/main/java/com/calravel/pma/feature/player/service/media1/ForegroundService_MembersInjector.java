/*
 * Supplies a ForegroundService with its notification manager and session helper through Dagger
 * field injection. create stores one Provider per dependency. injectMembers then reads a value
 * from each Provider and writes it straight into the matching service field.
 */
package com.calravel.pma.feature.player.service.media1;

import com.calravel.pma.feature.player.view.PmaMediaNotificationManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ForegroundService_MembersInjector implements MembersInjector<ForegroundService> {
  private final Provider<PmaMediaNotificationManager> pmaMediaNotificationManagerProvider;

  /**
   * This helper type comes from the player.service package, not the media1 MediaSessionHelper that
   * MediaService receives, so the two Providers must not be swapped.
   */
  private final Provider<com.calravel.pma.feature.player.service.MediaSessionHelper> mediaSessionHelperProvider;

  public ForegroundService_MembersInjector(
      Provider<PmaMediaNotificationManager> pmaMediaNotificationManagerProvider,
      Provider<com.calravel.pma.feature.player.service.MediaSessionHelper> mediaSessionHelperProvider) {
    this.pmaMediaNotificationManagerProvider = pmaMediaNotificationManagerProvider;
    this.mediaSessionHelperProvider = mediaSessionHelperProvider;
  }

  public static MembersInjector<ForegroundService> create(
      Provider<PmaMediaNotificationManager> pmaMediaNotificationManagerProvider,
      Provider<com.calravel.pma.feature.player.service.MediaSessionHelper> mediaSessionHelperProvider) {
    return new ForegroundService_MembersInjector(pmaMediaNotificationManagerProvider, mediaSessionHelperProvider);
  }

  /**
   * Until this runs, both fields on the service are unset, so the service cannot use them before
   * injection. The notification manager is set before the helper.
   */
  @Override
  public void injectMembers(ForegroundService instance) {
    injectPmaMediaNotificationManager(instance, pmaMediaNotificationManagerProvider.get());
    injectMediaSessionHelper(instance, mediaSessionHelperProvider.get());
  }

  /**
   * Static, so a caller that already holds a manager can set the field without building an
   * injector.
   */
  public static void injectPmaMediaNotificationManager(ForegroundService instance,
      PmaMediaNotificationManager pmaMediaNotificationManager) {
    instance.pmaMediaNotificationManager = pmaMediaNotificationManager;
  }

  public static void injectMediaSessionHelper(ForegroundService instance,
      com.calravel.pma.feature.player.service.MediaSessionHelper mediaSessionHelper) {
    instance.mediaSessionHelper = mediaSessionHelper;
  }
}
