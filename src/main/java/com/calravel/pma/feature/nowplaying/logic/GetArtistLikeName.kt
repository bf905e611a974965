/*
 * Picks a display name: composer if non-blank, else artist if non-blank, else conductor as it is.
 */
package com.calravel.pma.feature.nowplaying.logic

import com.calravel.pma.feature.nowplaying.data.SongInfo

fun SongInfo.getArtistLikeName(): String? {

    val comp: String? = composerName.ifBlank { null }

    return comp ?: artistName.ifBlank { null } ?: conductor

}
