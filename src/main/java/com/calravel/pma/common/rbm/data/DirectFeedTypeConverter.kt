/*
 * Maps node text to a StationLayout.DirectFeedType by exact, case-sensitive constant name; unknown
 * names give null.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.StationLayout

class DirectFeedTypeConverter :
    NodeValueConverter<StationLayout.DirectFeedType>(valueOf = { value ->
        try {
            StationLayout.DirectFeedType.valueOf(value)
        } catch (iae: IllegalArgumentException) {
            null
        }
    })
