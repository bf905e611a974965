/*
 * Decodes a metadata block with the given charset, UTF-8 by default, and uses one regex to split
 * it into named values and leftover entries.
 */
package com.calravel.player.stream.icy

import java.nio.charset.Charset

/**
 * Parses an ICY metadata block such as `StreamTitle='Artist - Song';StreamUrl='';`: entries of
 * the form key='value' go to data, any other non-blank entry goes to other.
 */
object IcyMetadataParser {
    /**
     * The lazy group stops at the first quote that is followed by a semicolon, so a value may hold
     * single quotes of its own.
     */
    private val ENTRY = Regex("""(\w+)='(.*?)';""")

    @JvmStatic
    @JvmOverloads
    fun parse(metadata: ByteArray, charset: Charset = Charsets.UTF_8): IcyMetadata {
        // The block is padded with zero bytes up to a multiple of 16.
        val text = String(metadata, charset).trimEnd('\u0000')
        val data = LinkedHashMap<String, String>()
        for (match in ENTRY.findAll(text)) {
            data[match.groupValues[1]] = match.groupValues[2]
        }
        val other = ENTRY.replace(text, "").split(';').map(String::trim).filter(String::isNotEmpty)
        return IcyMetadata(data, other)
    }
}
