/*
 * Wires AccountDeletionManagerImpl for Dagger from five providers: a Model, a RemoteFileStorage, a
 * SettingsProvider, an RbmApi and a Context. The constructor and create only store the providers.
 * get resolves all five and passes them through newInstance, so each call builds a separate
 * manager.
 */
package com.calravel.pma.feature.main.gateway;

import android.content.Context;

import com.calravel.configuration.SettingsProvider;
import com.calravel.model.Model;
import com.calravel.pma.core.remotefilestorage.RemoteFileStorage;
import com.calravel.rbm.RbmApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccountDeletionManagerImpl_Factory implements Factory<AccountDeletionManagerImpl> {
  private final Provider<Model> modelProvider;

  /**
   * Feeds the second constructor argument, the RemoteFileStorage that the manager receives as
   * uploader.
   */
  private final Provider<RemoteFileStorage> uploaderProvider;

  private final Provider<SettingsProvider> settingsProvider;

  private final Provider<RbmApi> rbmApiProvider;

  private final Provider<Context> contextProvider;

  public AccountDeletionManagerImpl_Factory(Provider<Model> modelProvider,
      Provider<RemoteFileStorage> uploaderProvider, Provider<SettingsProvider> settingsProvider,
      Provider<RbmApi> rbmApiProvider, Provider<Context> contextProvider) {
    this.modelProvider = modelProvider;
    this.uploaderProvider = uploaderProvider;
    this.settingsProvider = settingsProvider;
    this.rbmApiProvider = rbmApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountDeletionManagerImpl get() {
    // The providers are resolved left to right in the constructor's parameter order; a provider
    // that throws stops the build before the manager exists.
    return newInstance(modelProvider.get(), uploaderProvider.get(), settingsProvider.get(), rbmApiProvider.get(), contextProvider.get());
  }

  public static AccountDeletionManagerImpl_Factory create(Provider<Model> modelProvider,
      Provider<RemoteFileStorage> uploaderProvider, Provider<SettingsProvider> settingsProvider,
      Provider<RbmApi> rbmApiProvider, Provider<Context> contextProvider) {
    return new AccountDeletionManagerImpl_Factory(modelProvider, uploaderProvider, settingsProvider, rbmApiProvider, contextProvider);
  }

  /**
   * Static, so other wiring can build the manager from values it has already resolved, without a
   * factory instance; the argument order must match the constructor.
   */
  public static AccountDeletionManagerImpl newInstance(Model model, RemoteFileStorage uploader,
      SettingsProvider settingsProvider, RbmApi rbmApi, Context context) {
    return new AccountDeletionManagerImpl(model, uploader, settingsProvider, rbmApi, context);
  }
}
