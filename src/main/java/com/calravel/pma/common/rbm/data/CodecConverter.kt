/*
 * Maps node text to a Codec case-insensitively by uppercasing it; any failure gives null.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.Codec

class CodecConverter :
    NodeValueConverter<Codec>(valueOf = { value ->
        try {
            Codec.valueOf(value.uppercase())
        } catch (t: Throwable) {
            null
        }
    })
