/*
 * Read-only converter that parses node text as an exact PrerollType name and yields null when
 * nothing matches.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.Underwriting

class PrerollTypeConverter : NodeValueConverter<Underwriting.PrerollType>({
    try {
        Underwriting.PrerollType.valueOf(it)
    } catch (e: IllegalArgumentException) {
        null
    }
})
