/*
 * Builds a PmaMediaNotificationManager for Dagger from a single Context Provider. get creates a
 * new manager on every call. This is the type that the media1 session helper factory and
 * ForegroundService's injector request through their Providers.
 */
package com.calravel.pma.feature.player.view;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PmaMediaNotificationManager_Factory implements Factory<PmaMediaNotificationManager> {
  private final Provider<Context> contextProvider;

  public PmaMediaNotificationManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PmaMediaNotificationManager get() {
    return newInstance(contextProvider.get());
  }

  public static PmaMediaNotificationManager_Factory create(Provider<Context> contextProvider) {
    return new PmaMediaNotificationManager_Factory(contextProvider);
  }

  public static PmaMediaNotificationManager newInstance(Context context) {
    return new PmaMediaNotificationManager(context);
  }
}
