/*
 * Builds UploadRecordUseCase instances, taking a RemoteFileStorage from the stored provider on
 * each get call and passing it to the constructor.
 */
package com.calravel.pma.feature.messagerecording.logic;

import com.calravel.pma.core.remotefilestorage.RemoteFileStorage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UploadRecordUseCase_Factory implements Factory<UploadRecordUseCase> {
  private final Provider<RemoteFileStorage> uploaderProvider;

  public UploadRecordUseCase_Factory(Provider<RemoteFileStorage> uploaderProvider) {
    this.uploaderProvider = uploaderProvider;
  }

  @Override
  public UploadRecordUseCase get() {
    return newInstance(uploaderProvider.get());
  }

  public static UploadRecordUseCase_Factory create(
      Provider<RemoteFileStorage> uploaderProvider) {
    return new UploadRecordUseCase_Factory(uploaderProvider);
  }

  /**
   * Static path that skips the provider, for a caller that already holds a storage instance.
   */
  public static UploadRecordUseCase newInstance(RemoteFileStorage uploader) {
    return new UploadRecordUseCase(uploader);
  }
}
