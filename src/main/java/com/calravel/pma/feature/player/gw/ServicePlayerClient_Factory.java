/*
 * Builds a new ServicePlayerClient from a Context. get() pulls the Context from contextProvider on
 * each call, and newInstance takes one directly.
 */
package com.calravel.pma.feature.player.gw;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ServicePlayerClient_Factory implements Factory<ServicePlayerClient> {
  private final Provider<Context> contextProvider;

  public ServicePlayerClient_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ServicePlayerClient get() {
    // No client is kept between calls, so two get() calls yield two separate ServicePlayerClient
    // objects.
    return newInstance(contextProvider.get());
  }

  public static ServicePlayerClient_Factory create(Provider<Context> contextProvider) {
    return new ServicePlayerClient_Factory(contextProvider);
  }

  public static ServicePlayerClient newInstance(Context context) {
    return new ServicePlayerClient(context);
  }
}
