/*
 * Works out the notification permission outcome and records it in analytics, asking the caller to
 * request the permission only when needed. The checks run in order: messaging service disabled,
 * permission already held, request policy refusing, and otherwise the result of the resolve
 * callback is reported.
 */
package com.calravel.pma.feature.main.interactor

import android.content.Context

import com.calravel.App
import com.calravel.messaging.isMessagingServiceEnabled
import com.calravel.pma.core.permissions.entity.Capability
import com.calravel.pma.core.permissions.gw.CapabilityChecker

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class CheckNotificationStatusUseCase @Inject constructor(
    @ApplicationContext private val app: Context,
    private val capabilityChecker: CapabilityChecker,
    private val sendAnalyticPmaNotificationAcceptedDeclinedUseCase: SendAnalyticPmaNotificationAcceptedDeclinedUseCase,
    private val notificationPermissionRequestPolicy: NotificationPermissionRequestPolicy,
) {
    suspend operator fun invoke(
        resolve: suspend (capability: Capability) -> Boolean,
    ) {
        // With messaging disabled, only the accepted/declined use case receives false; the app
        // metrics notification status is not sent.
        if (!app.isMessagingServiceEnabled) {
            sendAnalyticPmaNotificationAcceptedDeclinedUseCase(false)
            return
        }

        if (capabilityChecker.hasCapability(Capability.NOTIFICATIONS)) {
            sendAnalyticEvents(true)
            return
        }

        if (!notificationPermissionRequestPolicy.evaluateRequest()) {
            sendAnalyticEvents(false)
            return
        }

        // Whatever Boolean resolve returns is reported unchanged.
        val result = resolve(Capability.NOTIFICATIONS)
        sendAnalyticEvents(result)
    }

    private fun sendAnalyticEvents(result: Boolean) {
        sendAnalyticPmaNotificationAcceptedDeclinedUseCase(result)
        // Casts the application context to App, so another context type throws here.
        app.applicationContext.let { it as App }.metrics().analytics()
            .notificationStatus(result)
    }
}
