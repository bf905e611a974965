/*
 * Builds ChangeLivePlayerUseCase objects for Dagger. The gateway provider is stored once, and each
 * get() call pulls a gateway from it and passes that gateway to the constructor through
 * newInstance.
 */
package com.calravel.pma.feature.player.logic;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChangeLivePlayerUseCase_Factory implements Factory<ChangeLivePlayerUseCase> {
  private final Provider<LivePlayerFactoryTypeGateway> livePlayerFactoryTypeGatewayProvider;

  public ChangeLivePlayerUseCase_Factory(
      Provider<LivePlayerFactoryTypeGateway> livePlayerFactoryTypeGatewayProvider) {
    this.livePlayerFactoryTypeGatewayProvider = livePlayerFactoryTypeGatewayProvider;
  }

  @Override
  public ChangeLivePlayerUseCase get() {
    // The provider is asked again on every call, so whether the gateway is shared across use cases
    // depends on how that provider is scoped.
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
