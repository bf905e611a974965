/*
 * Resolves a key path against a JSON object for SnapshotBaseMapper: each segment except the last
 * must name a nested object, and the last is read as a string.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper

import android.util.Log
import com.calravel.commons.ktx.org.json.optStringOrNull
import org.json.JSONException
import org.json.JSONObject

class SnapshotJsonMapper(map: MetadataMap) : SnapshotBaseMapper<JSONObject>(map) {

    companion object {
        private const val TAG = "SnapshotJsonMapper"
    }

    override fun findValue(data: JSONObject, path: List<String>): String? {
        var current: JSONObject = data

        val idx = path.size - 1
        for (index in 0 until idx) {
            val segment = path[index]
            try {
                current = current.getJSONObject(segment)
            } catch (e: JSONException) {
                Log.w(TAG, "Json parsing error for path $path, segment $segment. Cause: ${e.message}")
                // A missing or non-object intermediate segment is logged and gives null instead of
                // throwing.
                return null
            }
        }
        return current.optStringOrNull(path[idx])?.let(::fix)
    }

    /**
     * Trims the value and treats a lone "-" as no value.
     */
    private fun fix(string: String?): String? =
        string?.trim()?.takeIf { it != "-" }
}
