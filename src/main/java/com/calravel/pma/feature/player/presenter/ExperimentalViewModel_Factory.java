/*
 * Builds ExperimentalViewModel instances for the dependency graph. get() fetches the
 * change-live-player use case from its provider at call time and passes it to newInstance, which
 * calls the constructor. create() wraps a provider in a new factory, and newInstance serves
 * callers that already hold the use case.
 */
package com.calravel.pma.feature.player.presenter;

import com.calravel.pma.feature.player.interactor.ChangeLivePlayerUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ExperimentalViewModel_Factory implements Factory<ExperimentalViewModel> {
  private final Provider<ChangeLivePlayerUseCase> changeLivePlayerUseCaseProvider;

  public ExperimentalViewModel_Factory(
      Provider<ChangeLivePlayerUseCase> changeLivePlayerUseCaseProvider) {
    this.changeLivePlayerUseCaseProvider = changeLivePlayerUseCaseProvider;
  }

  @Override
  public ExperimentalViewModel get() {
    // A new view model is built on every call; this factory caches nothing.
    return newInstance(changeLivePlayerUseCaseProvider.get());
  }

  public static ExperimentalViewModel_Factory create(
      Provider<ChangeLivePlayerUseCase> changeLivePlayerUseCaseProvider) {
    return new ExperimentalViewModel_Factory(changeLivePlayerUseCaseProvider);
  }

  public static ExperimentalViewModel newInstance(
      ChangeLivePlayerUseCase changeLivePlayerUseCase) {
    return new ExperimentalViewModel(changeLivePlayerUseCase);
  }
}
