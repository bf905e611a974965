/*
 * Builds the service-level MediaSessionHelper for Dagger by pulling a Context and a media1
 * MediaSessionHelper from two providers and handing both to
 * MediaSessionAndroidxMedia1Module.provideMediaSession. The module is reached through its static
 * INSTANCE, so, unlike the PlayerModule factories, no module object is passed in or held.
 */
package com.calravel.pma.feature.player.app.di;

import android.content.Context;

import com.calravel.pma.feature.player.service.MediaSessionHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MediaSessionAndroidxMedia1Module_ProvideMediaSessionFactory implements Factory<MediaSessionHelper> {
  private final Provider<Context> contextProvider;

  // Fully qualified because the simple name MediaSessionHelper is already imported for the type
  // this factory returns, and the two are different types.
  private final Provider<com.calravel.pma.feature.player.service.media1.MediaSessionHelper> implProvider;

  public MediaSessionAndroidxMedia1Module_ProvideMediaSessionFactory(
      Provider<Context> contextProvider,
      Provider<com.calravel.pma.feature.player.service.media1.MediaSessionHelper> implProvider) {
    this.contextProvider = contextProvider;
    this.implProvider = implProvider;
  }

  @Override
  public MediaSessionHelper get() {
    return provideMediaSession(contextProvider.get(), implProvider.get());
  }

  public static MediaSessionAndroidxMedia1Module_ProvideMediaSessionFactory create(
      Provider<Context> contextProvider,
      Provider<com.calravel.pma.feature.player.service.media1.MediaSessionHelper> implProvider) {
    return new MediaSessionAndroidxMedia1Module_ProvideMediaSessionFactory(contextProvider, implProvider);
  }

  public static MediaSessionHelper provideMediaSession(Context context,
      com.calravel.pma.feature.player.service.media1.MediaSessionHelper impl) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so get()
    // never hands out null.
    return Preconditions.checkNotNullFromProvides(MediaSessionAndroidxMedia1Module.INSTANCE.provideMediaSession(context, impl));
  }
}
