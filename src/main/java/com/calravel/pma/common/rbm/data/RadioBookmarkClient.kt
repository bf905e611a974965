/*
 * Holds an authentication request template and parses the XML reply into AuthenticatedContent.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.commons.serialization.SerDes
import com.calravel.pma.common.rbm.entity.AuthenticatedContent

object RadioBookmarkClient {

    /**
     * Format template whose three %s slots take the station id, the email and the code, in that
     * order.
     */
    val LOGIN_REQ =
        """<?xml version="1.0" encoding="UTF-8"?>
<authenticated-content>
    <station-id type="integer">%s</station-id>
    <content-type>LiveStream</content-type>
    <authentication-email>%s</authentication-email>
    <authentication-code>%s</authentication-code>
</authenticated-content>""".trimIndent()

    fun parseLogin(xml: String): AuthenticatedContent? {
        // Any RuntimeException from deserializing is printed and turned into null.
        return try {
            SerDes.XML.get().deserialize(xml, AuthenticatedContent::class.java)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            null
        }
    }
}
