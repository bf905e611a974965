package com.calravel.pma.app.di;

import android.content.Context;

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
public final class PbsPassportModule_Companion_ProvidePassportConfigFactory implements Factory<PassportConfig> {
  private final Provider<Context> contextProvider;

  public PbsPassportModule_Companion_ProvidePassportConfigFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PassportConfig get() {
    return providePassportConfig(contextProvider.get());
  }

  public static PbsPassportModule_Companion_ProvidePassportConfigFactory create(
      Provider<Context> contextProvider) {
    return new PbsPassportModule_Companion_ProvidePassportConfigFactory(contextProvider);
  }

  public static PassportConfig providePassportConfig(Context context) {
    return Preconditions.checkNotNullFromProvides(PbsPassportModule.Companion.providePassportConfig(context));
  }
}
