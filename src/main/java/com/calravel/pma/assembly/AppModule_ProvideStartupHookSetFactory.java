/*
 * Dagger Factory for the Set of StartupHook<App>. AppModule builds the set with no inputs, so the
 * factory is stateless and create always returns one shared copy.
 */
package com.calravel.pma.assembly;

import com.calravel.App;
import com.calravel.pma.core.assembly.StartupHook;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideStartupHookSetFactory implements Factory<Set<StartupHook<App>>> {
  @Override
  public Set<StartupHook<App>> get() {
    return provideStartupHookSet();
  }

  public static AppModule_ProvideStartupHookSetFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Set<StartupHook<App>> provideStartupHookSet() {
    // An empty set passes the null check; only a null set throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideStartupHookSet());
  }

  private static final class InstanceHolder {
    static final AppModule_ProvideStartupHookSetFactory INSTANCE = new AppModule_ProvideStartupHookSetFactory();
  }
}
