package com.calravel.pma.app.di;

import com.calravel.pma.common.pbsmmapi.api.PbsMmApi;
import com.calravel.pma.common.pbsmmapi.app.di.PbsMmApiDependencies;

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
public final class PbsMmApiModule_ProvidePbsMmCoroutineApiFactory implements Factory<PbsMmApi> {
  private final Provider<PbsMmApiDependencies> pbsMmApiDependenciesProvider;

  public PbsMmApiModule_ProvidePbsMmCoroutineApiFactory(
      Provider<PbsMmApiDependencies> pbsMmApiDependenciesProvider) {
    this.pbsMmApiDependenciesProvider = pbsMmApiDependenciesProvider;
  }

  @Override
  public PbsMmApi get() {
    return providePbsMmCoroutineApi(pbsMmApiDependenciesProvider.get());
  }

  public static PbsMmApiModule_ProvidePbsMmCoroutineApiFactory create(
      Provider<PbsMmApiDependencies> pbsMmApiDependenciesProvider) {
    return new PbsMmApiModule_ProvidePbsMmCoroutineApiFactory(pbsMmApiDependenciesProvider);
  }

  public static PbsMmApi providePbsMmCoroutineApi(PbsMmApiDependencies pbsMmApiDependencies) {
    return Preconditions.checkNotNullFromProvides(PbsMmApiModule.INSTANCE.providePbsMmCoroutineApi(pbsMmApiDependencies));
  }
}
