/*
 * Produces a PbsSsoApiImpl for Dagger by handing a Context, a PbsAuthFeatureConfiguration and a
 * CoroutineDispatcher to the matching method on a MainModule instance. Each get call resolves all
 * three providers again and delegates to the static providePbsSsoApiImplNullable. Several other
 * factories here wrap their results in Preconditions.checkNotNullFromProvides, but this one
 * returns the module's result unchecked, so a null value passes through to whoever asked for it.
 */
package com.calravel.pma.feature.main.app.di;

import android.content.Context;

import com.calravel.pma.feature.pbs.auth.data.PbsAuthFeatureConfiguration;
import com.calravel.pma.feature.pbs.auth.data.PbsSsoApiImpl;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class MainModule_ProvidePbsSsoApiImplNullableFactory implements Factory<PbsSsoApiImpl> {
  private final MainModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PbsAuthFeatureConfiguration> pbsAuthFeatureConfigurationProvider;

  /**
   * The factory never uses this dispatcher itself. It only forwards it to the module method under
   * the name ioDispatcher.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public MainModule_ProvidePbsSsoApiImplNullableFactory(MainModule module,
      Provider<Context> contextProvider,
      Provider<PbsAuthFeatureConfiguration> pbsAuthFeatureConfigurationProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.pbsAuthFeatureConfigurationProvider = pbsAuthFeatureConfigurationProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public PbsSsoApiImpl get() {
    // Providers resolve in the order context, configuration, dispatcher, matching the module
    // method's parameter list.
    return providePbsSsoApiImplNullable(module, contextProvider.get(), pbsAuthFeatureConfigurationProvider.get(), ioDispatcherProvider.get());
  }

  public static MainModule_ProvidePbsSsoApiImplNullableFactory create(MainModule module,
      Provider<Context> contextProvider,
      Provider<PbsAuthFeatureConfiguration> pbsAuthFeatureConfigurationProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new MainModule_ProvidePbsSsoApiImplNullableFactory(module, contextProvider, pbsAuthFeatureConfigurationProvider, ioDispatcherProvider);
  }

  public static PbsSsoApiImpl providePbsSsoApiImplNullable(MainModule instance, Context context,
      PbsAuthFeatureConfiguration pbsAuthFeatureConfiguration,
      CoroutineDispatcher ioDispatcher) {
    return instance.providePbsSsoApiImplNullable(context, pbsAuthFeatureConfiguration, ioDispatcher);
  }
}
