/*
 * Turns each topic update from CloudMessaging into a yes or no on whether to tell the user about
 * subscription changes. While a SettingsProvider flag reads unset, handling an update sets that
 * flag and yields true only if more than one topic is visible. After that, an update yields true
 * only when a topic was added or removed.
 */
package com.calravel.pma.feature.main.interactor;

import com.calravel.configuration.SettingsProvider;
import com.calravel.messaging.CloudMessaging;

import io.reactivex.rxjava3.core.Observable;

import javax.inject.Inject;

public class InformUserAboutTopicChangesUseCase {
    private final CloudMessaging cloudMessaging;
    private final SettingsProvider settingsProvider;

    @Inject
    public InformUserAboutTopicChangesUseCase(CloudMessaging cloudMessaging, SettingsProvider settingsProvider) {
        this.cloudMessaging = cloudMessaging;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Lazy: the decision, and its write to settings, run once for each emitted update after
     * subscription.
     */
    public Observable<Boolean> execute() {
        Observable<Boolean> decision = cloudMessaging.getUpdates()
                .map(this::decideIfNeedToNotifyUser);

        return decision;
    }

    private boolean decideIfNeedToNotifyUser(CloudMessaging.TopicsUpdateResult topicsUpdateResult) {
        // This method decides if we need to notify the user about changing topics subscriptions.
        boolean isFirstRunOfFeature = ensureThisIsFirstRunOfFeature();
        boolean shouldSendNotificationAboutTopicsChange;
        if(isFirstRunOfFeature) {
            // User sees notification only if there are several channels.
            shouldSendNotificationAboutTopicsChange = topicsUpdateResult.getVisibleTopicCount() > 1;
        } else {
            // User sees notification if there are changes in the topics set.
            shouldSendNotificationAboutTopicsChange = topicsUpdateResult.hasAddedOrRemovedTopic();
        }
        return shouldSendNotificationAboutTopicsChange;
    }

    /**
     * Returns true only when the flag reads unset, and sets it in the same step, so a later call
     * returns false once the setting reads back as set. Example: a first update with 3 visible
     * topics yields true and one with 1 yields false; either way the flag is now set.
     */
    private boolean ensureThisIsFirstRunOfFeature() {
        boolean fcmTopicNotificationUsed = settingsProvider.isFcmTopicNotificationUsed();
        boolean isFirstRunOfFeature = !fcmTopicNotificationUsed;
        if (isFirstRunOfFeature) {
            settingsProvider.setFcmTopicNotificationUsed(true);
        }
        return isFirstRunOfFeature;
    }
}
