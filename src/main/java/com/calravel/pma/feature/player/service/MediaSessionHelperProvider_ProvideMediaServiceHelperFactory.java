/*
 * Supplies a MediaSessionHelper to the dependency graph through a method on a
 * MediaSessionHelperProvider module instance. The factory stores the module and providers for a
 * Context and a MediaSessionHelperForMedia1. get() resolves both values and hands them to the
 * static provideMediaServiceHelper, which calls the module and rejects a null result.
 */
package com.calravel.pma.feature.player.service;

import android.content.Context;

import com.calravel.pma.feature.player.service.media1.MediaSessionHelperForMedia1;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class MediaSessionHelperProvider_ProvideMediaServiceHelperFactory implements Factory<MediaSessionHelper> {
  private final MediaSessionHelperProvider module;

  private final Provider<Context> contextProvider;

  private final Provider<MediaSessionHelperForMedia1> implM1Provider;

  public MediaSessionHelperProvider_ProvideMediaServiceHelperFactory(
      MediaSessionHelperProvider module, Provider<Context> contextProvider,
      Provider<MediaSessionHelperForMedia1> implM1Provider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.implM1Provider = implM1Provider;
  }

  @Override
  public MediaSessionHelper get() {
    // Both providers are queried on every call, so whether the Context and helper are shared
    // depends on their own scoping.
    return provideMediaServiceHelper(module, contextProvider.get(), implM1Provider.get());
  }

  public static MediaSessionHelperProvider_ProvideMediaServiceHelperFactory create(
      MediaSessionHelperProvider module, Provider<Context> contextProvider,
      Provider<MediaSessionHelperForMedia1> implM1Provider) {
    return new MediaSessionHelperProvider_ProvideMediaServiceHelperFactory(module, contextProvider, implM1Provider);
  }

  public static MediaSessionHelper provideMediaServiceHelper(
      MediaSessionHelperProvider instance, Context context,
      MediaSessionHelperForMedia1 implM1) {
    // Dagger's check throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideMediaServiceHelper(context, implM1));
  }
}
