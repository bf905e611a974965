/*
 * Simple XML fills these fields from a push-notification-topic element and skips unknown children;
 * a missing element keeps its default, which is an empty string or hidden = false.
 */
package com.calravel.pma.common.rbm.entity

import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * A push topic the station offers.
 */
@Root(name = "push-notification-topic", strict = false)
class PushNotificationTopic : Serializable {

    @field:Element(name = "name", required = false)
    var name: String = ""

    @field:Element(name = "display-name", required = false)
    var displayName: String = ""

    @field:Element(name = "description", required = false)
    var description: String = ""

    @field:Element(name = "hidden", required = false)
    var hidden: Boolean = false
}
