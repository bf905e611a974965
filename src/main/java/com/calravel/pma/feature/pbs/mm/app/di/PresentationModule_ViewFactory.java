/*
 * Supplies ShowScreen.View to Dagger by passing a ShowActivity from its provider to
 * PresentationModule.view. The static view method lets callers skip the factory object. It throws
 * when the module returns null, so PresentationModule.view must always return a view.
 */
package com.calravel.pma.feature.pbs.mm.app.di;

import com.calravel.pma.feature.pbs.mm.presenters.ShowScreen;
import com.calravel.pma.feature.pbs.mm.ui.ShowActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PresentationModule_ViewFactory implements Factory<ShowScreen.View> {
  private final PresentationModule module;

  private final Provider<ShowActivity> activityProvider;

  public PresentationModule_ViewFactory(PresentationModule module, Provider<ShowActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public ShowScreen.View get() {
    return view(module, activityProvider.get());
  }

  public static PresentationModule_ViewFactory create(PresentationModule module,
      Provider<ShowActivity> activityProvider) {
    return new PresentationModule_ViewFactory(module, activityProvider);
  }

  public static ShowScreen.View view(PresentationModule instance, ShowActivity activity) {
    return Preconditions.checkNotNullFromProvides(instance.view(activity));
  }
}
