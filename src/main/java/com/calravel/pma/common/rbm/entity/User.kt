/*
 * Simple XML maps the user element both ways, and unknown elements are skipped on read; @JvmField
 * exposes each field to Java as a plain public field with no getter or setter.
 */
package com.calravel.pma.common.rbm.entity

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The RBM account, sent to and read from `/user.xml`.
 */
@Root(name = "user", strict = false)
class User {

    @JvmField
    @field:Element(name = "first-name", required = false)
    var firstName: String? = null

    @JvmField
    @field:Element(name = "last-name", required = false)
    var lastName: String? = null

    @JvmField
    @field:Element(name = "login", required = false)
    var login: String? = null

    @JvmField
    @field:Element(name = "email", required = false)
    var email: String? = null

    @JvmField
    @field:Element(name = "password", required = false)
    var password: String? = null

    @JvmField
    @field:Element(name = "password-confirmation", required = false)
    var passwordConfirmation: String? = null

    /**
     * This is an Int with a default of 0, so a missing default-station-id reads as 0, not null.
     */
    @JvmField
    @field:Element(name = "default-station-id", required = false)
    var defaultStationId: Int = 0

    /**
     * A missing element reads as 0 here too, as with defaultStationId.
     */
    @JvmField
    @field:Element(name = "membership-station-id", required = false)
    var membershipStationId: Int = 0
}
