/*
 * Produces a ChannelConfigProvider for Dagger by asking a MainModule instance to build one from a
 * Context. get resolves the Context on each call and passes it, together with the stored module,
 * to the static channelConfigProvider method. That method wraps the module's result in
 * Preconditions.checkNotNullFromProvides, so a null return fails at once instead of reaching
 * consumers.
 */
package com.calravel.pma.feature.main.app.di;

import android.content.Context;

import com.calravel.pma.core.channelconfig.gw.ChannelConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class MainModule_ChannelConfigProviderFactory implements Factory<ChannelConfigProvider> {
  private final MainModule module;

  private final Provider<Context> contextProvider;

  public MainModule_ChannelConfigProviderFactory(MainModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ChannelConfigProvider get() {
    return channelConfigProvider(module, contextProvider.get());
  }

  public static MainModule_ChannelConfigProviderFactory create(MainModule module,
      Provider<Context> contextProvider) {
    return new MainModule_ChannelConfigProviderFactory(module, contextProvider);
  }

  public static ChannelConfigProvider channelConfigProvider(MainModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.channelConfigProvider(context));
  }
}
