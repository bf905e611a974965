/*
 * Sets the media1 MediaSessionHelper field of a MediaService through Dagger member injection,
 * reading one value from the Provider each time injectMembers runs.
 */
package com.calravel.pma.feature.player.service.media1;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MediaService_MembersInjector implements MembersInjector<MediaService> {
  private final Provider<MediaSessionHelper> mediaSessionHelperProvider;

  public MediaService_MembersInjector(
      Provider<MediaSessionHelper> mediaSessionHelperProvider) {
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

  /**
   * Static, so a caller that already holds a helper can set the field without an injector or a
   * Provider.
   */
  public static void injectMediaSessionHelper(MediaService instance,
      MediaSessionHelper mediaSessionHelper) {
    instance.mediaSessionHelper = mediaSessionHelper;
  }
}
