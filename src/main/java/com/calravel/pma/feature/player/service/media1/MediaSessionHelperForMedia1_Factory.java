/*
 * Builds a MediaSessionHelperForMedia1 for Dagger from an Android Context and a media1
 * MediaSessionHelper, both taken from Providers.
 */
package com.calravel.pma.feature.player.service.media1;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MediaSessionHelperForMedia1_Factory implements Factory<MediaSessionHelperForMedia1> {
  private final Provider<Context> contextProvider;

  private final Provider<MediaSessionHelper> implProvider;

  public MediaSessionHelperForMedia1_Factory(Provider<Context> contextProvider,
      Provider<MediaSessionHelper> implProvider) {
    this.contextProvider = contextProvider;
    this.implProvider = implProvider;
  }

  /**
   * Each call constructs a new wrapper. Whether the Context and the wrapped helper are shared
   * between wrappers depends on how those Providers are scoped, not on this factory.
   */
  @Override
  public MediaSessionHelperForMedia1 get() {
    return newInstance(contextProvider.get(), implProvider.get());
  }

  public static MediaSessionHelperForMedia1_Factory create(Provider<Context> contextProvider,
      Provider<MediaSessionHelper> implProvider) {
    return new MediaSessionHelperForMedia1_Factory(contextProvider, implProvider);
  }

  public static MediaSessionHelperForMedia1 newInstance(Context context, MediaSessionHelper impl) {
    return new MediaSessionHelperForMedia1(context, impl);
  }
}
