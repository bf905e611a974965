/*
 * Read-only view of a push topic: its key name, shown texts, and two flags.
 */
package com.calravel.pma.feature.messaging.interactor

/**
 * A push-notification topic the user can follow.
 */
interface Topic {
    val name: String
    val displayName: String
    val description: String
    val hidden: Boolean
    val enabled: Boolean
}
