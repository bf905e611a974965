/*
 * Dagger Factory that builds AppConfigDependency from a Context. get resolves the Context provider
 * and hands the Context to the static appConfigDependency, which calls AppModule and rejects a
 * null result. Nothing is cached here, so each get repeats both steps.
 */
package com.calravel.pma.assembly;

import android.content.Context;

import com.calravel.AppConfigDependency;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_AppConfigDependencyFactory implements Factory<AppConfigDependency> {
  private final Provider<Context> contextProvider;

  public AppModule_AppConfigDependencyFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppConfigDependency get() {
    return appConfigDependency(contextProvider.get());
  }

  public static AppModule_AppConfigDependencyFactory create(Provider<Context> contextProvider) {
    return new AppModule_AppConfigDependencyFactory(contextProvider);
  }

  public static AppConfigDependency appConfigDependency(Context context) {
    // checkNotNullFromProvides throws NullPointerException if AppModule returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.appConfigDependency(context));
  }
}
