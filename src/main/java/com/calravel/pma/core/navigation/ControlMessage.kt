/*
 * Describes a serializable message holding optional body, title and link text, plus an optional
 * nested group of display and navigation controls.
 */
package com.calravel.pma.core.navigation

import com.calravel.pma.common.rbm.entity.DisplayFeature
import com.calravel.pma.common.rbm.entity.DisplayMethod
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a payload may omit any field and an empty object still
 * decodes.
 */
@Serializable
data class ControlMessage(
    val body: String? = null,
    val controls: Controls? = null,
    val messageLink: String? = null,
    val title: String? = null
) {
    /**
     * displayFeature defaults to an empty list rather than null, so callers can iterate it without
     * a null check.
     */
    @Serializable
    data class Controls(
        val displayFeature: List<DisplayFeature> = emptyList(),
        val displayStyle: String? = null,
        val selectDisplayMethod: DisplayMethod? = null,
        val selectNavigation: String? = null,
        val mediaControl: String? = null
    )
}
