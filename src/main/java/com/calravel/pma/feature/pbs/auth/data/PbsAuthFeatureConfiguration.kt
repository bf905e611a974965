package com.calravel.pma.feature.pbs.auth.data

/**
 * Settings of the PBS sign-in: the application id sent to the profile service and the OAuth
 * client that signs in.
 */
data class PbsAuthFeatureConfiguration(
    val applicaionId: String,
    val clientId: String,
    val redirectUri: String,
)
