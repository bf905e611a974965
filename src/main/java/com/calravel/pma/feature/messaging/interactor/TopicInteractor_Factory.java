/*
 * Creates TopicInteractor objects from a CloudMessaging client and a TopicRepo, each taken from
 * its own provider when get is called.
 */
package com.calravel.pma.feature.messaging.interactor;

import com.calravel.messaging.CloudMessaging;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TopicInteractor_Factory implements Factory<TopicInteractor> {
  private final Provider<CloudMessaging> cloudMessagingProvider;

  private final Provider<TopicRepo> topicRepoProvider;

  public TopicInteractor_Factory(Provider<CloudMessaging> cloudMessagingProvider,
      Provider<TopicRepo> topicRepoProvider) {
    this.cloudMessagingProvider = cloudMessagingProvider;
    this.topicRepoProvider = topicRepoProvider;
  }

  /**
   * Both providers are queried on every call, in the order the constructor expects, cloud
   * messaging first and then the repository; no instance is kept.
   */
  @Override
  public TopicInteractor get() {
    return newInstance(cloudMessagingProvider.get(), topicRepoProvider.get());
  }

  /**
   * Static equivalent of the constructor.
   */
  public static TopicInteractor_Factory create(Provider<CloudMessaging> cloudMessagingProvider,
      Provider<TopicRepo> topicRepoProvider) {
    return new TopicInteractor_Factory(cloudMessagingProvider, topicRepoProvider);
  }

  public static TopicInteractor newInstance(CloudMessaging cloudMessaging, TopicRepo topicRepo) {
    return new TopicInteractor(cloudMessaging, topicRepo);
  }
}
