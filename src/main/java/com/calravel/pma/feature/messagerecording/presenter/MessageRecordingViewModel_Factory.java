/*
 * Creates MessageRecordingViewModel objects by resolving a Context, an UploadRecordUseCase and a
 * SavedStateHandle from three providers and handing them to the constructor in that order.
 */
package com.calravel.pma.feature.messagerecording.presenter;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.calravel.pma.feature.messagerecording.logic.UploadRecordUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MessageRecordingViewModel_Factory implements Factory<MessageRecordingViewModel> {
  private final Provider<Context> appProvider;

  private final Provider<UploadRecordUseCase> uploadRecordUseCaseProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public MessageRecordingViewModel_Factory(Provider<Context> appProvider,
      Provider<UploadRecordUseCase> uploadRecordUseCaseProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.appProvider = appProvider;
    this.uploadRecordUseCaseProvider = uploadRecordUseCaseProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  /**
   * Each call asks all three providers again, so whether dependencies are shared depends on the
   * providers themselves; this factory caches nothing.
   */
  @Override
  public MessageRecordingViewModel get() {
    return newInstance(appProvider.get(), uploadRecordUseCaseProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor.
   */
  public static MessageRecordingViewModel_Factory create(Provider<Context> appProvider,
      Provider<UploadRecordUseCase> uploadRecordUseCaseProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new MessageRecordingViewModel_Factory(appProvider, uploadRecordUseCaseProvider, savedStateHandleProvider);
  }

  /**
   * Argument order must match the view model constructor: context, use case, then saved state.
   */
  public static MessageRecordingViewModel newInstance(Context app,
      UploadRecordUseCase uploadRecordUseCase, SavedStateHandle savedStateHandle) {
    return new MessageRecordingViewModel(app, uploadRecordUseCase, savedStateHandle);
  }
}
