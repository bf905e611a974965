package com.calravel.pma.common.rbm.entity

import com.calravel.pma.common.rbm.data.AudioEngineConverter
import com.calravel.pma.common.rbm.data.CodecConverter
import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

/**
 * strict = false lets unknown XML elements be skipped instead of failing the parse.
 */
@Root(strict = false)
class Stream : Serializable {
    @Element(name = "id", required = false)
    var id: Int? = null

    @Element(name = "url", required = false)
    var url: String? = null

    @Element(name = "bitrate", required = false)
    var bitrate: Int? = null

    /**
     * Absent in the XML, this stays false.
     */
    @Element(name = "default-stream", required = false)
    var isDefaultStream: Boolean = false

    @Element(name = "codec", required = false)
    @Convert(CodecConverter::class)
    var codec: Codec? = null

    @Element(name = "audio-engine", required = false)
    @Convert(AudioEngineConverter::class)
    var audioEngine: AudioEngine? = null

    enum class AudioEngine {
        Direct,
        LocalBuffer,
        SGRewind,
        AWRewind
    }
}
