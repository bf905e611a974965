package com.calravel.pma.feature.authpaidmembershippro.entity

/**
 * Settings the membership check needs; levels lists which membership levels count.
 */
data class Config(
    val isEnabled: Boolean,
    val endpoint: String,
    val accountUsername: String,
    val accountPassword: String,
    // Membership levels to check for
    val levels: Set<Int>,
)
