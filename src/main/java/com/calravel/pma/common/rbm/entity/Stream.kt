/*
 * Holds one stream entry bound from XML by Simple XML, with a lenient root so unlisted elements
 * are skipped. Every element is optional; codec and audio-engine text pass through their own
 * converters, and a missing default-stream leaves the flag false.
 */
package com.calravel.pma.common.rbm.entity

import com.calravel.pma.common.rbm.data.AudioEngineConverter
import com.calravel.pma.common.rbm.data.CodecConverter
import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

@Root(strict = false)
class Stream : Serializable {
    @field:Element(name = "id", required = false)
    var id: Int? = null

    @field:Element(name = "url", required = false)
    var url: String? = null

    @field:Element(name = "bitrate", required = false)
    var bitrate: Int? = null

    @field:Element(name = "default-stream", required = false)
    var isDefaultStream: Boolean = false

    @field:Element(name = "codec", required = false)
    @field:Convert(CodecConverter::class)
    var codec: Codec? = null

    @field:Element(name = "audio-engine", required = false)
    @field:Convert(AudioEngineConverter::class)
    var audioEngine: AudioEngine? = null

    enum class AudioEngine {
        Direct,
        LocalBuffer,
        SGRewind,
        AWRewind
    }
}
