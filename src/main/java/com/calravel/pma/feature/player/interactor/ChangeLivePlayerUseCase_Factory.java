/*
 * Builds ChangeLivePlayerUseCase instances for the dependency graph. get() fetches the gateway
 * from its provider at call time and hands it to newInstance, which calls the constructor.
 * create() wraps a provider in a new factory, and newInstance serves callers that already hold a
 * gateway.
 */
package com.calravel.pma.feature.player.interactor;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ChangeLivePlayerUseCase_Factory implements Factory<ChangeLivePlayerUseCase> {
  private final Provider<LivePlayerFactoryTypeGateway> livePlayerFactoryTypeGatewayProvider;

  public ChangeLivePlayerUseCase_Factory(
      Provider<LivePlayerFactoryTypeGateway> livePlayerFactoryTypeGatewayProvider) {
    this.livePlayerFactoryTypeGatewayProvider = livePlayerFactoryTypeGatewayProvider;
  }

  @Override
  public ChangeLivePlayerUseCase get() {
    // A new use case is built on every call; this factory caches nothing.
    return newInstance(livePlayerFactoryTypeGatewayProvider.get());
  }

  public static ChangeLivePlayerUseCase_Factory create(
      Provider<LivePlayerFactoryTypeGateway> livePlayerFactoryTypeGatewayProvider) {
    return new ChangeLivePlayerUseCase_Factory(livePlayerFactoryTypeGatewayProvider);
  }

  public static ChangeLivePlayerUseCase newInstance(
      LivePlayerFactoryTypeGateway livePlayerFactoryTypeGateway) {
    return new ChangeLivePlayerUseCase(livePlayerFactoryTypeGateway);
  }
}
