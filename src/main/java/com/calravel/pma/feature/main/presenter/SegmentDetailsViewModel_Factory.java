/*
 * Creates SegmentDetailsViewModel for Dagger from a provider of typed arguments and a provider of
 * the share-menu counter. Each get call asks both providers, arguments first, and passes the
 * results to newInstance, which runs the constructor. create mirrors the constructor and calls
 * neither provider, so no dependency is resolved until get runs.
 */
package com.calravel.pma.feature.main.presenter;

import com.calravel.pma.feature.main.interactor.CountSegmentShareMenuOptions;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SegmentDetailsViewModel_Factory implements Factory<SegmentDetailsViewModel> {
  // This provider yields an ArgumentsProvider typed to SegmentDetailsViewModel.Arguments, not the
  // arguments themselves. The view model receives that wrapper.
  private final Provider<ArgumentsProvider<SegmentDetailsViewModel.Arguments>> argumentsProvider;

  private final Provider<CountSegmentShareMenuOptions> countSegmentShareMenuOptionsProvider;

  public SegmentDetailsViewModel_Factory(
      Provider<ArgumentsProvider<SegmentDetailsViewModel.Arguments>> argumentsProvider,
      Provider<CountSegmentShareMenuOptions> countSegmentShareMenuOptionsProvider) {
    this.argumentsProvider = argumentsProvider;
    this.countSegmentShareMenuOptionsProvider = countSegmentShareMenuOptionsProvider;
  }

  @Override
  public SegmentDetailsViewModel get() {
    return newInstance(argumentsProvider.get(), countSegmentShareMenuOptionsProvider.get());
  }

  public static SegmentDetailsViewModel_Factory create(
      Provider<ArgumentsProvider<SegmentDetailsViewModel.Arguments>> argumentsProvider,
      Provider<CountSegmentShareMenuOptions> countSegmentShareMenuOptionsProvider) {
    return new SegmentDetailsViewModel_Factory(argumentsProvider, countSegmentShareMenuOptionsProvider);
  }

  public static SegmentDetailsViewModel newInstance(
      ArgumentsProvider<SegmentDetailsViewModel.Arguments> argumentsProvider,
      CountSegmentShareMenuOptions countSegmentShareMenuOptions) {
    return new SegmentDetailsViewModel(argumentsProvider, countSegmentShareMenuOptions);
  }
}
