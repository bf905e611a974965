/*
 * Lets Dagger obtain the HttpClient. get delegates to the static provideHttpClient, which calls
 * SingletonScopeProviders and throws if it yields null. The factory holds no client itself; reuse
 * comes from the component's singleton scope.
 */
package com.calravel.pma.feature.pbs.auth;

import com.calravel.pma.core.network.model.HttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SingletonScopeProviders_ProvideHttpClientFactory implements Factory<HttpClient> {
  @Override
  public HttpClient get() {
    return provideHttpClient();
  }

  public static SingletonScopeProviders_ProvideHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HttpClient provideHttpClient() {
    return Preconditions.checkNotNullFromProvides(SingletonScopeProviders.INSTANCE.provideHttpClient());
  }

  /**
   * Lazily built single instance returned by every create call.
   */
  private static final class InstanceHolder {
    private static final SingletonScopeProviders_ProvideHttpClientFactory INSTANCE = new SingletonScopeProviders_ProvideHttpClientFactory();
  }
}
