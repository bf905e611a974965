/*
 * Builds InformUserAboutTopicChangesUseCase instances for Dagger from a CloudMessaging provider
 * and a SettingsProvider provider. get resolves both when called and passes them to newInstance in
 * constructor order. The static create and newInstance let wiring code build the factory from
 * providers or the use case from resolved values.
 */
package com.calravel.pma.feature.main.interactor;

import com.calravel.configuration.SettingsProvider;
import com.calravel.messaging.CloudMessaging;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InformUserAboutTopicChangesUseCase_Factory implements Factory<InformUserAboutTopicChangesUseCase> {
  private final Provider<CloudMessaging> cloudMessagingProvider;

  private final Provider<SettingsProvider> settingsProvider;

  public InformUserAboutTopicChangesUseCase_Factory(
      Provider<CloudMessaging> cloudMessagingProvider,
      Provider<SettingsProvider> settingsProvider) {
    this.cloudMessagingProvider = cloudMessagingProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public InformUserAboutTopicChangesUseCase get() {
    // The use case reads and writes its first-run flag through the settings object resolved here.
    return newInstance(cloudMessagingProvider.get(), settingsProvider.get());
  }

  public static InformUserAboutTopicChangesUseCase_Factory create(
      Provider<CloudMessaging> cloudMessagingProvider,
      Provider<SettingsProvider> settingsProvider) {
    return new InformUserAboutTopicChangesUseCase_Factory(cloudMessagingProvider, settingsProvider);
  }

  public static InformUserAboutTopicChangesUseCase newInstance(CloudMessaging cloudMessaging,
      SettingsProvider settingsProvider) {
    return new InformUserAboutTopicChangesUseCase(cloudMessaging, settingsProvider);
  }
}
