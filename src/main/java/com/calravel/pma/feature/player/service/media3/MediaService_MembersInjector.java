/*
 * Fills the mediaSessionHelper field of an existing MediaService. injectMembers pulls a helper
 * from the stored provider and passes it to the static injectMediaSessionHelper, which assigns the
 * field.
 */
package com.calravel.pma.feature.player.service.media3;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MediaService_MembersInjector implements MembersInjector<MediaService> {
  private final Provider<MediaSessionHelper> mediaSessionHelperProvider;

  public MediaService_MembersInjector(Provider<MediaSessionHelper> mediaSessionHelperProvider) {
    this.mediaSessionHelperProvider = mediaSessionHelperProvider;
  }

  public static MembersInjector<MediaService> create(
      Provider<MediaSessionHelper> mediaSessionHelperProvider) {
    return new MediaService_MembersInjector(mediaSessionHelperProvider);
  }

  @Override
  public void injectMembers(MediaService instance) {
    injectMediaSessionHelper(instance, mediaSessionHelperProvider.get());
  }

  public static void injectMediaSessionHelper(MediaService instance,
      MediaSessionHelper mediaSessionHelper) {
    // This is a plain field write, so the field must stay visible to this package and must not be
    // final.
    instance.mediaSessionHelper = mediaSessionHelper;
  }
}
