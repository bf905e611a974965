package com.calravel.pma.common.rbm.entity

import java.io.Serializable
import org.simpleframework.xml.Root

/**
 * A push topic the station offers; none of its elements are read yet.
 */
@Root(name = "push-notification-topic", strict = false)
class PushNotificationTopic : Serializable
