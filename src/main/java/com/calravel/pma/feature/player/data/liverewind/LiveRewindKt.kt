/*
 * Checks whether a stream is ready for rewind: its audio engine must match, and a non-null URL
 * must pass the provider's check.
 */
package com.calravel.pma.feature.player.data.liverewind

import com.calravel.pma.common.rbm.entity.Stream

internal fun Stream.isSgRewindReady(): Boolean {
    return audioEngine == Stream.AudioEngine.SGRewind && url?.let { with(SgRewindContext) { it.isSgRewindUrl } } == true
}

internal fun Stream.isAmperwaveRewindReady(): Boolean {
    return audioEngine == Stream.AudioEngine.AWRewind && url?.isAmperwaveUrl() == true
}
