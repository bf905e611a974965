/*
 * Topic use cases: list the topics not marked hidden, tell whether system settings block the app's
 * notifications, and follow or leave a topic.
 */
package com.calravel.pma.feature.messaging.interactor

import androidx.core.app.NotificationManagerCompat
import com.calravel.App
import com.calravel.messaging.CloudMessaging
import javax.inject.Inject

class TopicInteractor @Inject constructor(
    private val cloudMessaging: CloudMessaging,
    private val topicRepo: TopicRepo,
) {
    fun getVisibleTopics(): Collection<Topic> = topicRepo.getTopics().filterNot { it.hidden }

    /**
     * True when the system blocks the app's notifications, so topics would not be seen.
     */
    fun shouldOpenSystemSetting(): Boolean =
        !NotificationManagerCompat.from(App.ctx()).areNotificationsEnabled()

    fun subscribe(topic: Topic, enabled: Boolean) {
        // The stored choice is written before the messaging service is told; both are keyed by the
        // topic name.
        topicRepo.setEnabled(topic.name, enabled)
        cloudMessaging.subscribe(topic.name, enabled)
    }
}
