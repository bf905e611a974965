/*
 * Immutable bundle of display metadata for one media item, with every field optional; EMPTY is one
 * shared instance whose fields are all null and whose isAd is false.
 */
package com.calravel.player

import android.graphics.Point
import android.net.Uri

class SbtMediaInfo(
        val url : String? = null,
        val isLive : Boolean? = null,
        val title : String? = null,
        val subtitle : String? = null,
        val description : CharSequence? = null,
        val duration : Long? = null,
        val imageUri : Uri? = null,
        val imageSize : Point? = null,
        val adGroupMarkers : LongArray? = null,
        val isAd : Boolean = false
) {
    companion object {
        val EMPTY = SbtMediaInfo()
    }
}
