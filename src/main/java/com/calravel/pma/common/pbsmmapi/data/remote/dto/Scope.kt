package com.calravel.pma.common.pbsmmapi.data.remote.dto

/**
 * The constants below are the known values for scope, which stays a plain nullable string.
 */
data class Scope(@JvmField val scope: String? = null) {

    companion object {
        /**
         * Local Station user with authenticated PBS Account
         */
        const val SCOPE_LOCAL = "local"

        /**
         * National user with authenticated PBS Account
         */
        const val SCOPE_NATIONAL = "national"

        /**
         * Kids user
         */
        const val SCOPE_KIDS = "kids"

        /**
         * All station assets user
         */
        const val SCOPE_ALL_STATIONS = "all-stations"
    }
}
