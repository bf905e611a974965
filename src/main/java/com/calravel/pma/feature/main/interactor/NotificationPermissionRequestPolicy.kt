package com.calravel.pma.feature.main.interactor

import com.calravel.common.ktx.kotlinx.datetime.months
import com.calravel.common.ktx.kotlinx.datetime.now

import javax.inject.Inject

import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus

class NotificationPermissionRequestPolicy @Inject constructor(
    private val repo: Repository
) {

    /**
     * Persisted through Repository as a single Long, so a new state needs a storage encoding that
     * stays apart from the others.
     */
    sealed interface PolicyStatus {
        data object NeverShown : PolicyStatus
        data class RequestedOn(val date: LocalDate) : PolicyStatus
        data object ResolvedByUser : PolicyStatus
    }

    interface Repository {
        var status: PolicyStatus
    }

    /**
     * Evaluates whether a notification permission request should be initiated based on the
     * user's previous interaction and enforced time-out policies.
     *
     * Rules:
     * 1. If the user previously resolved the permission (Allow or Don't Allow), no action is taken.
     * 2. If the permission has never been shown, a request is initiated.
     * 3. If the permission was already requested, a re-request is allowed only if one month
     *    has passed since the last request.
     *
     * @return `true` if a new permission request should be initiated, `false` otherwise.
     */
    fun evaluateRequest(): Boolean {
        return when (val status = repo.status) {
            PolicyStatus.ResolvedByUser -> false
            PolicyStatus.NeverShown -> {
                // Showing for the first time records today's date, so the next call takes the
                // time-based branch instead of returning true again.
                markAsRequested()
                true
            }

            is PolicyStatus.RequestedOn -> evaluateTimeBasedRequest(status.date)
        }
    }

    private fun evaluateTimeBasedRequest(lastRequestDate: LocalDate): Boolean {
        // Adding a month to a date clamps to the month's last day, so a request on Jan 31 allows a
        // retry from Feb 28 or 29.
        val oneMonthLater = lastRequestDate + 1.months
        val today = LocalDate.now()

        // A re-request is allowed once; when the month has passed the status becomes
        // ResolvedByUser, so every later call returns false.
        return (oneMonthLater <= today).also { if (it) markAsResolved() }
    }

    fun markAsRequested() {
        repo.status = PolicyStatus.RequestedOn(LocalDate.now())
    }

    fun markAsResolved() {
        repo.status = PolicyStatus.ResolvedByUser
    }
}
