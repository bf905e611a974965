/*
 * Holds a profile-tagged link whose accessors replace missing values with defaults.
 */
package com.calravel.pma.common.pbsmmapi.data.remote.dto

data class Link(
    private val profile: Profile? = null,
    private val value: String? = null
) {
    enum class Profile {
        producer,
        twitter,
        tumblr,
        facebook,
        instagram,
        pinterest,
        unknown
    }

    /**
     * Returns unknown when no profile was set.
     */
    fun profile(): Profile {
        return profile ?: Profile.unknown
    }

    fun url(): String {
        return value ?: ""
    }
}
