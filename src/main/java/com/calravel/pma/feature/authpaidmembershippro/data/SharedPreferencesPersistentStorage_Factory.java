/*
 * Creates SharedPreferencesPersistentStorage objects for Dagger from two injected values, a
 * Context and a preferences name. get pulls both from their providers and hands them to
 * newInstance, which calls the constructor.
 */
package com.calravel.pma.feature.authpaidmembershippro.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SharedPreferencesPersistentStorage_Factory implements Factory<SharedPreferencesPersistentStorage> {
  private final Provider<Context> contextProvider;

  /**
   * Whatever String this provider yields becomes the prefsName constructor argument.
   */
  private final Provider<String> prefsNameProvider;

  public SharedPreferencesPersistentStorage_Factory(Provider<Context> contextProvider,
      Provider<String> prefsNameProvider) {
    this.contextProvider = contextProvider;
    this.prefsNameProvider = prefsNameProvider;
  }

  @Override
  public SharedPreferencesPersistentStorage get() {
    // The Context is resolved before the name, matching the constructor's parameter order.
    return newInstance(contextProvider.get(), prefsNameProvider.get());
  }

  public static SharedPreferencesPersistentStorage_Factory create(Provider<Context> contextProvider,
      Provider<String> prefsNameProvider) {
    return new SharedPreferencesPersistentStorage_Factory(contextProvider, prefsNameProvider);
  }

  public static SharedPreferencesPersistentStorage newInstance(Context context, String prefsName) {
    return new SharedPreferencesPersistentStorage(context, prefsName);
  }
}
