/*
 * Holds the base URL, key, secret and isPassportEnabled flag handed to the media manager client;
 * only the URL has a default.
 */
package com.calravel.pma.common.pbsmmapi.data

class PbsMmApiConfig(
    val baseUrl: String = PBS_MEDIA_MANAGER_API_URL,
    val key: String,
    val secret: String,
    val isPassportEnabled: Boolean,
) {
    companion object {
        private const val PBS_MEDIA_MANAGER_API_URL = "https://media.services.pbs.org/api/v1/"
    }
}
