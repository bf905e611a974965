/*
 * The type parameter ties each handler to one NavigationRequest subtype, so handle receives that
 * type without casting.
 */
package com.calravel.pma.core.navigation

import androidx.fragment.app.FragmentActivity

/**
 * Carries out requests of one type; the request it returns, if any, is navigated next.
 */
interface NavigationHandler<T : NavigationRequest> {
    fun handle(activity: FragmentActivity, request: T): NavigationRequest?
}
