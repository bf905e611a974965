package com.calravel.pma.feature.login.entity

/**
 * Available implementations of the Authentication & Login feature.
 */
enum class LoginImplementationType {
    /**
     * Provides login & logout features similar to Radio Bookmark's Live Content (Authenticated Content) feature.
     */
    DEFAULT,

    /**
     * WordPress IDs and Paid Memberships Pro plugin.
     */
    WORDPRESS_PAID_MEMBERSHIP_PRO
}
