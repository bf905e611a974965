/*
 * Names display methods; valueOfOrNull returns null silently for unmatched text, where
 * DisplayFeature logs a warning.
 */
package com.calravel.pma.common.rbm.entity

enum class DisplayMethod {
    InAppDescription,
    InAppLink,
    InBrowserLink,
    InNewsRiverLink;

    companion object {
        fun valueOfOrNull(string: String) = try {
            valueOf(string)
        } catch (ex: IllegalArgumentException) {
            null
        }
    }
}
