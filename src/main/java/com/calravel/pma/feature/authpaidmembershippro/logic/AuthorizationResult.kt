/*
 * Outcome of authorization: the authenticated email and whether membership was confirmed.
 */
package com.calravel.pma.feature.authpaidmembershippro.logic

data class AuthorizationResult(
    val email: String,
    val isMember: Boolean,
)
