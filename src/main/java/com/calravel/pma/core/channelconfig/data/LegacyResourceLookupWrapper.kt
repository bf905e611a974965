/*
 * Looks up station-specific replacements for color, string, string-array and integer resources by
 * deriving a new resource name from a base resource ID and the station number. Each public getter
 * hands its base ID to one generic lookup. That lookup builds the override name, resolves it to an
 * ID and reads the value with a getter chosen by the base resource's type.
 */
package com.calravel.pma.core.channelconfig.data

import android.content.Context
import android.content.res.Resources
import com.calravel.pma.common.android.getColorCompat

class LegacyResourceLookupWrapper(
    val context: Context,
    val stationId: Int
) {
    private val resources = context.resources

    /**
     * getResourceName returns "package:type/entry", so with stationId 7 "pkg:color/accent" becomes
     * "pkg:color/accent_for_station_7", which getIdentifier accepts with null type and package.
     */
    private fun overrideName(name: String) = "${name}_for_station_$stationId"

    fun getColor(id: Int): Int? = overrideResource(id)

    fun getString(id: Int): String? = overrideResource(id)

    fun getStringArray(id: Int): Array<String>? = overrideResource(id)

    fun getInteger(id: Int): Int? = overrideResource(id)

    // Looks up a station-specific resource named "<name>_for_station_<stationId>"; null if none exists.
    private fun <T> overrideResource(id: Int): T? {
        val resourceName = resources.getResourceTypeName(id)
        val resourceIdName = resources.getResourceName(id)
        val overrideName = overrideName(resourceIdName)
        // getIdentifier yields 0 when no such resource exists, which is returned as null rather
        // than an error.
        val resourceId = resources.getIdentifier(overrideName, null, null)
        if (resourceId == 0) {
            return null
        }
        // The caller's T must match the base resource's type; calling getColor with a string ID
        // casts a String to Int and fails.
        @Suppress("UNCHECKED_CAST")
        return getAnyResource(resourceId, resourceName) as T
    }

    /**
     * The reader is picked by the base resource's type name, so an override is read as that type;
     * any other type, such as dimen, throws.
     */
    private fun getAnyResource(resourceId: Int, resourceName: String) =
        when (resourceName) {
            RES_TYPE_STRING -> resources.getString(resourceId)
            RES_TYPE_ARRAY -> resources.getStringArray(resourceId)
            RES_TYPE_COLOR -> resources.getColorCompat(resourceId, null)
            RES_TYPE_INTEGER -> resources.getInteger(resourceId)
            else -> throw IllegalArgumentException("Unsupported resource type: $resourceName")
        }

    companion object {
        private const val RES_TYPE_STRING = "string"
        private const val RES_TYPE_ARRAY = "array"
        private const val RES_TYPE_COLOR = "color"
        private const val RES_TYPE_INTEGER = "integer"
    }
}
