/*
 * Supplies ShowActivity to Dagger from PresentationModule.activity. Each get pulls a Context from
 * the provider, and the static activity method throws if the module returns null. Every create
 * call makes a new factory holding the module and the provider. By type, its output feeds
 * PresentationModule_ViewFactory.
 */
package com.calravel.pma.feature.pbs.mm.app.di;

import android.content.Context;

import com.calravel.pma.feature.pbs.mm.ui.ShowActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PresentationModule_ActivityFactory implements Factory<ShowActivity> {
  private final PresentationModule module;

  private final Provider<Context> contextProvider;

  public PresentationModule_ActivityFactory(PresentationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ShowActivity get() {
    return activity(module, contextProvider.get());
  }

  public static PresentationModule_ActivityFactory create(PresentationModule module,
      Provider<Context> contextProvider) {
    return new PresentationModule_ActivityFactory(module, contextProvider);
  }

  public static ShowActivity activity(PresentationModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.activity(context));
  }
}
