/*
 * Supplies ExperimentalViewModel objects. The factory keeps a ChangeLivePlayerUseCase provider,
 * and get() resolves one use case and builds a new view model from it. create() and newInstance()
 * are the static shortcuts for wiring and for direct construction.
 */
package com.calravel.pma.feature.player.pres;

import com.calravel.pma.feature.player.logic.ChangeLivePlayerUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ExperimentalViewModel_Factory implements Factory<ExperimentalViewModel> {
  private final Provider<ChangeLivePlayerUseCase> changeLivePlayerUseCaseProvider;

  public ExperimentalViewModel_Factory(
      Provider<ChangeLivePlayerUseCase> changeLivePlayerUseCaseProvider) {
    this.changeLivePlayerUseCaseProvider = changeLivePlayerUseCaseProvider;
  }

  @Override
  public ExperimentalViewModel get() {
    // Nothing is cached here, so every call returns a new view model.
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
