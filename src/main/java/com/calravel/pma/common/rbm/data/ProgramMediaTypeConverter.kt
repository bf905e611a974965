/*
 * Read-only converter that upper-cases node text and parses it as a MediaType name, else null.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.Program.MediaType

class ProgramMediaTypeConverter : NodeValueConverter<MediaType>({
    runCatching {
        MediaType.valueOf(it.uppercase())
    }.getOrNull()
})
