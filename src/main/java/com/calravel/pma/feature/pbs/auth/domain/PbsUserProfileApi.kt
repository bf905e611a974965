/*
 * Declares the profile lookup that follows sign-in; Profile's pid and email are what
 * PbsPassportManagerImpl.login stores.
 */
package com.calravel.pma.feature.pbs.auth.domain

/**
 * The signed-in PBS user's profile, fetched with an access token.
 */
interface PbsUserProfileApi {
    suspend fun getUserProfile(accessToken: String): OperationResult<Profile, Exception>

    data class Profile(
        val pid: String,
        val email: String
    )
}
