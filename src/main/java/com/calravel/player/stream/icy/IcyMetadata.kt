/*
 * Parsed ICY stream metadata: key-value pairs plus leftover entries.
 */
package com.calravel.player.stream.icy

data class IcyMetadata(val data: Map<String, String>, val other: List<String>)
