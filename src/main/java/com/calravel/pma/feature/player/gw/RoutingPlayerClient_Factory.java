/*
 * Assembles a RoutingPlayerClient from three parts taken from providers: a LocalPlayerClient, a
 * ServicePlayerClient and a PlayerCommandRouter. get() reads all three and passes them in that
 * order to the RoutingPlayerClient constructor. newInstance does the same step for callers that
 * hold the objects directly.
 */
package com.calravel.pma.feature.player.gw;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RoutingPlayerClient_Factory implements Factory<RoutingPlayerClient> {
  private final Provider<LocalPlayerClient> localPlayerClientProvider;

  private final Provider<ServicePlayerClient> servicePlayerClientProvider;

  private final Provider<PlayerCommandRouter> routerProvider;

  public RoutingPlayerClient_Factory(Provider<LocalPlayerClient> localPlayerClientProvider,
      Provider<ServicePlayerClient> servicePlayerClientProvider,
      Provider<PlayerCommandRouter> routerProvider) {
    this.localPlayerClientProvider = localPlayerClientProvider;
    this.servicePlayerClientProvider = servicePlayerClientProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public RoutingPlayerClient get() {
    // Each call asks all three providers, local first, then service, then router, and builds a
    // fresh RoutingPlayerClient; nothing is cached here.
    return newInstance(localPlayerClientProvider.get(), servicePlayerClientProvider.get(), routerProvider.get());
  }

  public static RoutingPlayerClient_Factory create(
      Provider<LocalPlayerClient> localPlayerClientProvider,
      Provider<ServicePlayerClient> servicePlayerClientProvider,
      Provider<PlayerCommandRouter> routerProvider) {
    return new RoutingPlayerClient_Factory(localPlayerClientProvider, servicePlayerClientProvider, routerProvider);
  }

  public static RoutingPlayerClient newInstance(LocalPlayerClient localPlayerClient,
      ServicePlayerClient servicePlayerClient, PlayerCommandRouter router) {
    return new RoutingPlayerClient(localPlayerClient, servicePlayerClient, router);
  }
}
