package com.calravel.pma.common.rbm.gw

interface CredentialsProvider {

    /**
     * Either value may be null, so check isValidCredentials before use.
     */
    fun getLogin(): String?

    fun getPassword(): String?

    /**
     * Checks if credentials are set to valid values.
     *
     * @return true if valid, false if not.
     */
    fun isValidCredentials(): Boolean

}
