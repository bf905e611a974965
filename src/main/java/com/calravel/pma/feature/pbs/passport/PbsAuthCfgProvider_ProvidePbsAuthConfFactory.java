/*
 * Supplies a PbsAuthFeatureConfiguration by delegating to PbsAuthCfgProvider.INSTANCE. Each get
 * call pulls a Context from its provider and passes it through the static providePbsAuthConf.
 */
package com.calravel.pma.feature.pbs.passport;

import android.content.Context;

import com.calravel.pma.feature.pbs.auth.data.PbsAuthFeatureConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PbsAuthCfgProvider_ProvidePbsAuthConfFactory implements Factory<PbsAuthFeatureConfiguration> {
  private final Provider<Context> contextProvider;

  public PbsAuthCfgProvider_ProvidePbsAuthConfFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PbsAuthFeatureConfiguration get() {
    return providePbsAuthConf(contextProvider.get());
  }

  public static PbsAuthCfgProvider_ProvidePbsAuthConfFactory create(
      Provider<Context> contextProvider) {
    return new PbsAuthCfgProvider_ProvidePbsAuthConfFactory(contextProvider);
  }

  public static PbsAuthFeatureConfiguration providePbsAuthConf(Context context) {
    // A null result from the module method fails here at once instead of reaching consumers.
    return Preconditions.checkNotNullFromProvides(PbsAuthCfgProvider.INSTANCE.providePbsAuthConf(context));
  }
}
