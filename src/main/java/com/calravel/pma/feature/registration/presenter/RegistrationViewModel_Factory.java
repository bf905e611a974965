/*
 * Builds RegistrationViewModel instances for Dagger. Each get() call pulls an Interactor from the
 * stored provider and passes it to newInstance, so every call yields a new view model. create
 * wraps a provider in a factory, while newInstance builds directly from an Interactor already in
 * hand.
 */
package com.calravel.pma.feature.registration.presenter;

import com.calravel.pma.feature.registration.interactor.Interactor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RegistrationViewModel_Factory implements Factory<RegistrationViewModel> {
  private final Provider<Interactor> interactorProvider;

  public RegistrationViewModel_Factory(Provider<Interactor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public RegistrationViewModel get() {
    return newInstance(interactorProvider.get());
  }

  public static RegistrationViewModel_Factory create(Provider<Interactor> interactorProvider) {
    return new RegistrationViewModel_Factory(interactorProvider);
  }

  public static RegistrationViewModel newInstance(Interactor interactor) {
    return new RegistrationViewModel(interactor);
  }
}
