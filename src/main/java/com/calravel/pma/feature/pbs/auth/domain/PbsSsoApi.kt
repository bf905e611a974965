/*
 * Declares sign-in and sign-out; sign-in failures come back as OperationResult values rather than
 * being thrown.
 */
package com.calravel.pma.feature.pbs.auth.domain

/**
 * PBS single sign-on: authorization yields the access token for the profile service.
 */
interface PbsSsoApi {
    suspend fun doAuthorization(): OperationResult<String, Exception>

    suspend fun doLogout()
}
