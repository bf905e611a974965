/*
 * Creates TopicListViewModel objects from a TopicInteractor taken from its provider on each get
 * call, so every call runs the constructor, which loads the topics.
 */
package com.calravel.pma.feature.messaging.presenter;

import com.calravel.pma.feature.messaging.interactor.TopicInteractor;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TopicListViewModel_Factory implements Factory<TopicListViewModel> {
  private final Provider<TopicInteractor> interactorProvider;

  public TopicListViewModel_Factory(Provider<TopicInteractor> interactorProvider) {
    this.interactorProvider = interactorProvider;
  }

  @Override
  public TopicListViewModel get() {
    return newInstance(interactorProvider.get());
  }

  public static TopicListViewModel_Factory create(Provider<TopicInteractor> interactorProvider) {
    return new TopicListViewModel_Factory(interactorProvider);
  }

  /**
   * Direct path for a caller already holding an interactor.
   */
  public static TopicListViewModel newInstance(TopicInteractor interactor) {
    return new TopicListViewModel(interactor);
  }
}
