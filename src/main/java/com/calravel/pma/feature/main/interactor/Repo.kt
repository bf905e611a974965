/*
 * Stores the notification-permission policy status in a single Long setting, turning each status
 * into a number on write and back into a status on read.
 */
package com.calravel.pma.feature.main.interactor

import com.calravel.configuration.SettingsProvider

import javax.inject.Inject

import kotlinx.datetime.LocalDate

class Repo @Inject constructor(
    private val settingsProvider: SettingsProvider
) : NotificationPermissionRequestPolicy.Repository {

    /**
     * Every read and write goes straight through settingsProvider, so no status is cached in this
     * class.
     */
    override var status: NotificationPermissionRequestPolicy.PolicyStatus
        get() = settingsProvider.notificationStatus.get().toPolicyStatus()
        set(value) {
            settingsProvider.notificationStatus.set(value.toStorageValue())
        }

    private fun NotificationPermissionRequestPolicy.PolicyStatus.toStorageValue(): Long {
        return when (val s = this) {
            NotificationPermissionRequestPolicy.PolicyStatus.ResolvedByUser -> NOTIFICATION_STATUS_RESOLVED_BY_USER
            NotificationPermissionRequestPolicy.PolicyStatus.NeverShown -> NOTIFICATION_STATUS_NEVER_SHOWN
            is NotificationPermissionRequestPolicy.PolicyStatus.RequestedOn -> {
                // A request date is stored as its epoch-day count, so 1970-01-11 becomes 10.
                s.date.toEpochDays().toLong()
            }
        }
    }

    private fun Long.toPolicyStatus(): NotificationPermissionRequestPolicy.PolicyStatus {
        return when {
            this == NOTIFICATION_STATUS_RESOLVED_BY_USER -> NotificationPermissionRequestPolicy.PolicyStatus.ResolvedByUser
            this == NOTIFICATION_STATUS_NEVER_SHOWN -> NotificationPermissionRequestPolicy.PolicyStatus.NeverShown
            // Non-negative values decode as epoch days, and any negative value other than the two
            // sentinels falls back to NeverShown.
            this >= 0 -> {
                NotificationPermissionRequestPolicy.PolicyStatus.RequestedOn(
                    LocalDate.fromEpochDays(this.toInt())
                )
            }

            else -> NotificationPermissionRequestPolicy.PolicyStatus.NeverShown
        }
    }

    companion object {
        /**
         * The sentinels are negative so they stay apart from non-negative epoch-day values.
         */
        const val NOTIFICATION_STATUS_NEVER_SHOWN = -1L
        const val NOTIFICATION_STATUS_RESOLVED_BY_USER = -2L
    }
}
