/*
 * Reads a text asset as one line: each run of CR, LF or spaces becomes a single space, the ends
 * are trimmed, and a missing asset gives an empty string.
 */
package com.calravel.pma.common.android

import android.content.Context

import com.calravel.commons.ktx.android.content.Assets.readTextFromAssetOrNull

object Assets {

    @JvmStatic
    fun loadJsAsOneliner(context: Context, assetFileName: String): String = context
        .readTextFromAssetOrNull(assetFileName)
        ?.replace(Regex("[\r\n ]+"), " ")
        ?.trim()
        .orEmpty()
}
