/*
 * Supplies an UnderwritingManager to Dagger by passing a provided Context to
 * AppModule.INSTANCE.provideUnderwritingManager. create() builds the factory around a Context
 * provider. The static method rejects a null module result, so it never hands null to callers.
 */
package com.calravel.pma.assembly;

import android.content.Context;

import com.calravel.component.UnderwritingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideUnderwritingManagerFactory implements Factory<UnderwritingManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideUnderwritingManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UnderwritingManager get() {
    // The Context provider and module method are called on each get(), so each call may yield a
    // different manager.
    return provideUnderwritingManager(contextProvider.get());
  }

  public static AppModule_ProvideUnderwritingManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideUnderwritingManagerFactory(contextProvider);
  }

  public static UnderwritingManager provideUnderwritingManager(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUnderwritingManager(context));
  }
}
