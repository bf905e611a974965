/*
 * Declares the callback for a parsed metadata block, with a Composite that iterates its
 * ListContainer contents to fan one block out to many listeners.
 */
package com.calravel.player.stream.icy

import com.calravel.commons.lang.ListContainer

interface OnIcyMetadataListener {
    fun onMetadata(metadata: IcyMetadata)

    /**
     * Passes each metadata on to every listener added, in the order they were added.
     */
    class Composite : ListContainer<OnIcyMetadataListener>(), OnIcyMetadataListener {
        override fun onMetadata(metadata: IcyMetadata) {
            for (listener in this) {
                listener.onMetadata(metadata)
            }
        }
    }
}
