/*
 * Supplies ShowScreen.Presenter to Dagger by passing a view from its provider to
 * PresentationModule.presenter. Each get asks the provider for the view first, and
 * checkNotNullFromProvides throws if the module returns null. By type, this is the last link in
 * the chain from Context to ShowActivity to ShowScreen.View to presenter.
 */
package com.calravel.pma.feature.pbs.mm.app.di;

import com.calravel.pma.feature.pbs.mm.presenters.ShowScreen;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PresentationModule_PresenterFactory implements Factory<ShowScreen.Presenter> {
  private final PresentationModule module;

  private final Provider<ShowScreen.View> viewProvider;

  public PresentationModule_PresenterFactory(PresentationModule module, Provider<ShowScreen.View> viewProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
  }

  @Override
  public ShowScreen.Presenter get() {
    return presenter(module, viewProvider.get());
  }

  public static PresentationModule_PresenterFactory create(PresentationModule module,
      Provider<ShowScreen.View> viewProvider) {
    return new PresentationModule_PresenterFactory(module, viewProvider);
  }

  public static ShowScreen.Presenter presenter(PresentationModule instance, ShowScreen.View view) {
    return Preconditions.checkNotNullFromProvides(instance.presenter(view));
  }
}
