/*
 * Maps node text to a Stream.AudioEngine constant by its exact, case-sensitive name.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.Stream

class AudioEngineConverter :
    NodeValueConverter<Stream.AudioEngine>(valueOf = { value ->
        try {
            Stream.AudioEngine.valueOf(value)
        } catch (iae: IllegalArgumentException) {
            // Unknown names become null.
            null
        }
    })
