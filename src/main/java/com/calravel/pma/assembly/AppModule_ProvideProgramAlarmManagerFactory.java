/*
 * Dagger Factory for ProgramAlarmManager, made from a Context. get resolves the Context provider
 * and forwards the Context to AppModule through provideProgramAlarmManager.
 */
package com.calravel.pma.assembly;

import android.content.Context;

import com.calravel.pma.feature.pbs.tvss.ui.alarm.ProgramAlarmManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideProgramAlarmManagerFactory implements Factory<ProgramAlarmManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideProgramAlarmManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProgramAlarmManager get() {
    // Each get asks AppModule again, because no manager is cached here.
    return provideProgramAlarmManager(contextProvider.get());
  }

  public static AppModule_ProvideProgramAlarmManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideProgramAlarmManagerFactory(contextProvider);
  }

  public static ProgramAlarmManager provideProgramAlarmManager(Context context) {
    // checkNotNullFromProvides throws NullPointerException when AppModule returns null, so a
    // missing manager fails at injection rather than at first use.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideProgramAlarmManager(context));
  }
}
