/*
 * Maps node text to an ElementOverlay.Type, falling back to UNKNOWN instead of null when nothing
 * matches.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.ElementOverlay
import com.calravel.pma.common.rbm.entity.ElementOverlay.Type

class ElementOverlayTypeConverter : NodeValueConverter<ElementOverlay.Type>(
    valueOf = { value ->
        Type.valueOfOrNull(value) ?: Type.UNKNOWN
    }
)
