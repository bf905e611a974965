/*
 * Maps exact, case-sensitive feed format labels to NpDataFormat values.
 */
package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.NpDataFormat

fun parseNpDataFormat(it: String): NpDataFormat =
    when (it) {
        "NPR Composer HTML Widget" -> NpDataFormat.NPR_COMPOSER_DATA
        "jsonLiveMapDaily" -> NpDataFormat.MAPPING_DAILY_JSON
        "jsonLiveMap" -> NpDataFormat.MAPPING_SNAPSHOT_JSON
        "xmlLiveMap" -> NpDataFormat.MAPPING_SNAPSHOT_XML
        "Stream ID3" -> NpDataFormat.ICY_METADATA
        "xmlLiveMapDaily" -> NpDataFormat.MAPPING_DAILY_XML
        else -> NpDataFormat.NONE
    }
