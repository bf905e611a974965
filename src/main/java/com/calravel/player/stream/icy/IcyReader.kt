/*
 * Receives raw ICY metadata bytes, parses them with IcyMetadataParser on the parser handler's
 * thread, then posts the result to the listener on the callback handler's thread. Both handlers
 * default to the main looper.
 */
package com.calravel.player.stream.icy

import android.os.Handler
import android.os.Looper
import java.nio.charset.Charset

class IcyReader @JvmOverloads constructor(
        private val listener: OnIcyMetadataListener,
        private val parserHandler: Handler = Handler(Looper.getMainLooper()),
        private val callbackHandler: Handler = parserHandler,
        private val charset: Charset = Charset.defaultCharset()
) : IcyInputStream.OnMetadataListener {

    override fun onMetadata(metadata: ByteArray) {
        parserHandler.post {
            val parsedMetadata = IcyMetadataParser.parse(metadata, charset)

            // This second post moves delivery onto the callback thread.
            callbackHandler.post {
                listener.onMetadata(parsedMetadata)
            }

        }

    }

    companion object {
        private const val TAG = "IcyReader"
    }

}
