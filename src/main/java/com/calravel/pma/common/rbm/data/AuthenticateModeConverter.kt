/*
 * Reads a StationLayout.AuthenticateMode from its exact constant name, with unknown names giving
 * null, and writes a null value back as an empty string.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.StationLayout

class AuthenticateModeConverter :
    NodeValueConverter<StationLayout.AuthenticateMode>(valueOf = { value ->
        try {
            StationLayout.AuthenticateMode.valueOf(value)
        } catch (iae: IllegalArgumentException) {
            null
        }
    }, asString = { it?.name ?: "" })
