/*
 * Builds a MediaSessionHelperForMedia3 around a MediaSessionHelper. get() resolves the helper from
 * the stored provider and passes it to newInstance, which calls the constructor directly.
 */
package com.calravel.pma.feature.player.service.media3;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MediaSessionHelperForMedia3_Factory implements Factory<MediaSessionHelperForMedia3> {
  private final Provider<MediaSessionHelper> pmaMediaSessionHelperProvider;

  public MediaSessionHelperForMedia3_Factory(
      Provider<MediaSessionHelper> pmaMediaSessionHelperProvider) {
    this.pmaMediaSessionHelperProvider = pmaMediaSessionHelperProvider;
  }

  @Override
  public MediaSessionHelperForMedia3 get() {
    // A new MediaSessionHelperForMedia3 is built on each call; only the wrapped helper may be
    // reused, depending on how its provider is scoped.
    return newInstance(pmaMediaSessionHelperProvider.get());
  }

  public static MediaSessionHelperForMedia3_Factory create(
      Provider<MediaSessionHelper> pmaMediaSessionHelperProvider) {
    return new MediaSessionHelperForMedia3_Factory(pmaMediaSessionHelperProvider);
  }

  public static MediaSessionHelperForMedia3 newInstance(
      MediaSessionHelper pmaMediaSessionHelper) {
    return new MediaSessionHelperForMedia3(pmaMediaSessionHelper);
  }
}
