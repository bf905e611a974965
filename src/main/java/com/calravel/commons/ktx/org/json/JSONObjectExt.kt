/*
 * Reads a string from JSON, giving null when the key is missing or holds JSON null.
 */
package com.calravel.commons.ktx.org.json

import org.json.JSONObject

fun JSONObject.optStringOrNull(key: String): String? {
    if (isNull(key)) {
        return null
    }
    return getString(key)
}
