/*
 * authenticate yields the email that checkMembershipLevelForUser then checks for membership.
 */
package com.calravel.pma.feature.authpaidmembershippro.gw

interface PaidMembershipProApi {
    fun authenticate(username: String, password: String): String
    fun checkMembershipLevelForUser(email: String): Boolean
}
