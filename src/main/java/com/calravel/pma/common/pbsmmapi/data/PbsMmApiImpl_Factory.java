/*
 * Creates PbsMmApiImpl instances for Dagger from an OkHttpClient provider and a PbsMmApiConfig
 * provider. create() wraps the two providers. get() resolves both and passes them to newInstance,
 * which calls the constructor directly.
 */
package com.calravel.pma.common.pbsmmapi.data;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PbsMmApiImpl_Factory implements Factory<PbsMmApiImpl> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<PbsMmApiConfig> pbsMmApiConfigProvider;

  public PbsMmApiImpl_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<PbsMmApiConfig> pbsMmApiConfigProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.pbsMmApiConfigProvider = pbsMmApiConfigProvider;
  }

  @Override
  public PbsMmApiImpl get() {
    // Both providers are queried on every get(), and nothing is reused between calls.
    return newInstance(okHttpClientProvider.get(), pbsMmApiConfigProvider.get());
  }

  public static PbsMmApiImpl_Factory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<PbsMmApiConfig> pbsMmApiConfigProvider) {
    return new PbsMmApiImpl_Factory(okHttpClientProvider, pbsMmApiConfigProvider);
  }

  // Callers can use this to build an instance from values they already hold, bypassing the
  // providers.
  public static PbsMmApiImpl newInstance(OkHttpClient okHttpClient, PbsMmApiConfig pbsMmApiConfig) {
    return new PbsMmApiImpl(okHttpClient, pbsMmApiConfig);
  }
}
