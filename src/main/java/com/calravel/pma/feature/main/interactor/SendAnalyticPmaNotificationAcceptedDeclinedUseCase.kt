/*
 * Sends an accepted or declined analytics event only when the notification-enabled state differs
 * from the last value saved in preferences, then saves the new value.
 */
package com.calravel.pma.feature.main.interactor

import android.content.Context

import com.calravel.commons.android.app.SimplePreferences
import com.calravel.pra.metrics.google.Analytics

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class SendAnalyticPmaNotificationAcceptedDeclinedUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val analytics: Analytics,
) {
    private inner class Prefs : SimplePreferences(context, "metrics.google.analytics") {
        val areNotificationsEnabled = pref<Boolean>("areNotificationsEnabled", Boolean::class.java, null)
    }

    operator fun invoke(current: Boolean) {
        val prefs = Prefs()
        if (current != prefs.areNotificationsEnabled.get()) {
            if (current) {
                analytics.notificationAccepted()
            } else {
                analytics.notificationDeclined()
            }
            // The value is saved only after an event is sent, so repeated calls with the same
            // value send nothing.
            prefs.areNotificationsEnabled.set(current)
        }
    }
}
