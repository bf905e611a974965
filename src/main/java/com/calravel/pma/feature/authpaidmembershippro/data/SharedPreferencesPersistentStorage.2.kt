package com.calravel.pma.feature.authpaidmembershippro.data

/**
 * Only the name constant is shown; no storage class reads it in this file.
 */
private const val AUTH_PAID_MEMBERSHIP_PRO = "auth-paid-membership-pro"
