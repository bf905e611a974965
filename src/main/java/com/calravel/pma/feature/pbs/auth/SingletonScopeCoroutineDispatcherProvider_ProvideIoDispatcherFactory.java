/*
 * Lets Dagger obtain the IO dispatcher. get and the static provideIoDispatcher both call the
 * Kotlin object's method, and checkNotNullFromProvides throws if that returns null. create always
 * hands out one shared factory.
 */
package com.calravel.pma.feature.pbs.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import kotlinx.coroutines.CoroutineDispatcher;

public final class SingletonScopeCoroutineDispatcherProvider_ProvideIoDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideIoDispatcher();
  }

  public static SingletonScopeCoroutineDispatcherProvider_ProvideIoDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideIoDispatcher() {
    return Preconditions.checkNotNullFromProvides(SingletonScopeCoroutineDispatcherProvider.INSTANCE.provideIoDispatcher());
  }

  /**
   * The holder class is loaded only on first use of create, so the instance is built lazily and
   * exactly once.
   */
  private static final class InstanceHolder {
    private static final SingletonScopeCoroutineDispatcherProvider_ProvideIoDispatcherFactory INSTANCE = new SingletonScopeCoroutineDispatcherProvider_ProvideIoDispatcherFactory();
  }
}
