/*
 * Supplies a PersistentStorage to Dagger. get() takes a Context from the held provider and passes
 * it to FeatureAuthPaidMembershipProModule.INSTANCE.persistentStorage. The static
 * persistentStorage method adds a non-null check on the module's result.
 */
package com.calravel.pma.assembly;

import android.content.Context;

import com.calravel.pma.feature.authpaidmembershippro.gw.PersistentStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FeatureAuthPaidMembershipProModule_PersistentStorageFactory implements Factory<PersistentStorage> {
  private final Provider<Context> contextProvider;

  public FeatureAuthPaidMembershipProModule_PersistentStorageFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PersistentStorage get() {
    // Nothing is cached here, so any single-instance behaviour must come from the provider or
    // component that wraps this factory.
    return persistentStorage(contextProvider.get());
  }

  public static FeatureAuthPaidMembershipProModule_PersistentStorageFactory create(
      Provider<Context> contextProvider) {
    return new FeatureAuthPaidMembershipProModule_PersistentStorageFactory(contextProvider);
  }

  public static PersistentStorage persistentStorage(Context context) {
    // Throws if the module returns null rather than letting null reach injection sites.
    return Preconditions.checkNotNullFromProvides(FeatureAuthPaidMembershipProModule.INSTANCE.persistentStorage(context));
  }
}
