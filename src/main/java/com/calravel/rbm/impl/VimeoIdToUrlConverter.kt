package com.calravel.rbm.impl

import com.calravel.common.vimeo.Vimeo
import com.calravel.pma.common.rbm.data.NodeValueConverter

/**
 * Reads a Vimeo video id as the URL of its player page; an empty id reads as null.
 */
class VimeoIdToUrlConverter : NodeValueConverter<String>({ id ->
    if (id.isBlank()) null else Vimeo.makeVimeoPlayerUrl(id.trim())
})
