/*
 * Holds one image entry: a profile name paired with an image string, both nullable.
 */
package com.calravel.pma.common.pbsmmapi.data.remote.dto

data class Image(
    @JvmField val profile: String? = null,
    @JvmField val image: String? = null
) {
    companion object {
        const val PROFILE_MEZZANINE_16x9 = "show-mezzanine16x9"
    }
}
