package com.calravel.pma.app.di;

import android.content.Context;

import com.calravel.pma.common.pbsmmapi.app.di.PbsMmApiDependencies;
import com.calravel.pma.feature.pbs.mm.logic.PassportConfig;

import javax.annotation.processing.Generated;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://dagger.dev"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class PbsMmApiModule_ProvidePbsMmApiDependenciesFactory implements Factory<PbsMmApiDependencies> {
  private final Provider<Context> contextProvider;

  private final Provider<PassportConfig> pbsPassportConfigProvider;

  public PbsMmApiModule_ProvidePbsMmApiDependenciesFactory(Provider<Context> contextProvider,
      Provider<PassportConfig> pbsPassportConfigProvider) {
    this.contextProvider = contextProvider;
    this.pbsPassportConfigProvider = pbsPassportConfigProvider;
  }

  @Override
  public PbsMmApiDependencies get() {
    return providePbsMmApiDependencies(contextProvider.get(), pbsPassportConfigProvider.get());
  }

  public static PbsMmApiModule_ProvidePbsMmApiDependenciesFactory create(
      Provider<Context> contextProvider, Provider<PassportConfig> pbsPassportConfigProvider) {
    return new PbsMmApiModule_ProvidePbsMmApiDependenciesFactory(contextProvider, pbsPassportConfigProvider);
  }

  public static PbsMmApiDependencies providePbsMmApiDependencies(Context context,
      PassportConfig pbsPassportConfig) {
    return Preconditions.checkNotNullFromProvides(PbsMmApiModule.INSTANCE.providePbsMmApiDependencies(context, pbsPassportConfig));
  }
}
