/*
 * Dagger members injector that sets the `cloudMessaging` field of a `MessagingService` instance.
 * `injectMembers` asks the provider for a value on each call. The static `injectCloudMessaging`
 * assigns the field directly.
 */
package com.calravel.messaging;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MessagingService_MembersInjector implements MembersInjector<MessagingService> {

    private final Provider<CloudMessaging> cloudMessagingProvider;

    public MessagingService_MembersInjector(Provider<CloudMessaging> cloudMessagingProvider) {
        this.cloudMessagingProvider = cloudMessagingProvider;
    }

    public static MembersInjector<MessagingService> create(Provider<CloudMessaging> cloudMessagingProvider) {
        return new MessagingService_MembersInjector(cloudMessagingProvider);
    }

    @Override
    public void injectMembers(MessagingService instance) {
        injectCloudMessaging(instance, cloudMessagingProvider.get());
    }

    public static void injectCloudMessaging(MessagingService instance, CloudMessaging cloudMessaging) {
        instance.cloudMessaging = cloudMessaging;
    }
}
