/*
 * With a null message, the details' text becomes the message, for example
 * YtError.VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER. Wrapping a cause copies the cause's message.
 */
package com.calravel.player

/**
 * Playback failure reported to SbtPlayer.Listener.onError; details carries a non-Throwable cause
 * description.
 */
class SbtPlayerException(message: String?, cause: Throwable?, val details: Any?) :
    Exception(message ?: details?.toString(), cause) {

    constructor(message: String) : this(message, null, null)

    constructor(cause: Throwable) : this(cause.message, cause, null)
}
