/*
 * Dagger Factory for AppNavigation, built from a map that pairs each NavigationRequest subclass
 * with a NavigationHandler. get fetches the map and passes it through provideAppNavigation to
 * AppModule, failing fast on a null result.
 */
package com.calravel.pma.assembly;

import com.calravel.pma.core.navigation.AppNavigation;
import com.calravel.pma.core.navigation.NavigationHandler;
import com.calravel.pma.core.navigation.NavigationRequest;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppModule_ProvideAppNavigationFactory implements Factory<AppNavigation> {
  // Keys are request classes, so each request type has at most one handler. The wildcard value
  // type means the map itself does not tie a handler's type to its key.
  private final Provider<Map<Class<? extends NavigationRequest>, NavigationHandler<?>>> handlersProvider;

  public AppModule_ProvideAppNavigationFactory(Provider<Map<Class<? extends NavigationRequest>, NavigationHandler<?>>> handlersProvider) {
    this.handlersProvider = handlersProvider;
  }

  @Override
  public AppNavigation get() {
    return provideAppNavigation(handlersProvider.get());
  }

  public static AppModule_ProvideAppNavigationFactory create(Provider<Map<Class<? extends NavigationRequest>, NavigationHandler<?>>> handlersProvider) {
    return new AppModule_ProvideAppNavigationFactory(handlersProvider);
  }

  public static AppNavigation provideAppNavigation(Map<Class<? extends NavigationRequest>, NavigationHandler<?>> handlers) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppNavigation(handlers));
  }
}
