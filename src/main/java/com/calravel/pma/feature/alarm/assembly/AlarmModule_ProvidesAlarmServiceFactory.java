/*
 * Hands Dagger the AlarmService that AlarmModule's providesAlarmService method returns. The
 * Context comes from the stored provider.
 */
package com.calravel.pma.feature.alarm.assembly;

import android.content.Context;

import com.calravel.pma.feature.alarm.data.AlarmService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AlarmModule_ProvidesAlarmServiceFactory implements Factory<AlarmService> {
  private final Provider<Context> contextProvider;

  public AlarmModule_ProvidesAlarmServiceFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AlarmService get() {
    return providesAlarmService(contextProvider.get());
  }

  public static AlarmModule_ProvidesAlarmServiceFactory create(
      Provider<Context> contextProvider) {
    return new AlarmModule_ProvidesAlarmServiceFactory(contextProvider);
  }

  public static AlarmService providesAlarmService(Context context) {
    // Dagger's checkNotNullFromProvides throws a NullPointerException if the module method returns
    // null, so callers never receive a null service.
    return Preconditions.checkNotNullFromProvides(AlarmModule.INSTANCE.providesAlarmService(context));
  }
}
