/*
 * Builds CountSegmentShareMenuOptions objects for Dagger. get reads a Context from the stored
 * provider and passes it to newInstance, while the static create and newInstance let wiring code
 * start from a provider or a ready Context.
 */
package com.calravel.pma.feature.main.interactor;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CountSegmentShareMenuOptions_Factory implements Factory<CountSegmentShareMenuOptions> {
  private final Provider<Context> contextProvider;

  public CountSegmentShareMenuOptions_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CountSegmentShareMenuOptions get() {
    // A new object is built per call, with no caching here.
    return newInstance(contextProvider.get());
  }

  public static CountSegmentShareMenuOptions_Factory create(Provider<Context> contextProvider) {
    return new CountSegmentShareMenuOptions_Factory(contextProvider);
  }

  public static CountSegmentShareMenuOptions newInstance(Context context) {
    return new CountSegmentShareMenuOptions(context);
  }
}
