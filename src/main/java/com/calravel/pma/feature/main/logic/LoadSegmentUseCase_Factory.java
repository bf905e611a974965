/*
 * Creates LoadSegmentUseCase objects around a Model. get() takes the Model from the stored
 * provider and passes it to newInstance, which constructs the use case, so each get() returns a
 * new LoadSegmentUseCase.
 */
package com.calravel.pma.feature.main.logic;

import com.calravel.model.Model;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoadSegmentUseCase_Factory implements Factory<LoadSegmentUseCase> {
  private final Provider<Model> modelProvider;

  public LoadSegmentUseCase_Factory(Provider<Model> modelProvider) {
    this.modelProvider = modelProvider;
  }

  @Override
  public LoadSegmentUseCase get() {
    return newInstance(modelProvider.get());
  }

  public static LoadSegmentUseCase_Factory create(Provider<Model> modelProvider) {
    return new LoadSegmentUseCase_Factory(modelProvider);
  }

  public static LoadSegmentUseCase newInstance(Model model) {
    return new LoadSegmentUseCase(model);
  }
}
