/*
 * Implements the override hook by passing each requested resource's full name through overrideName
 * and, if a resource with the new name exists, reading it as the same type as the original. When
 * there is no mapping function, or the new name resolves to nothing, it returns null and the base
 * reader uses the original id.
 */
package com.calravel.pma.common.resource

import android.content.Context
import com.calravel.pma.common.android.getColorCompat

/**
 * Resource reader that allows to override resources by name.
 */
abstract class ResourceReaderOverrideName(
    context: Context,
    private val overrideName: ((String) -> String)? = null
) : ResourceReader(context) {

    override fun <T> overrideResource(id: Int): T? {
        if (overrideName == null) return null
        val resourceType = resources.getResourceTypeName(id)
        val resourceName = resources.getResourceName(id)
        val newResourceName = overrideName.invoke(resourceName)
        // Passing null package and type relies on getResourceName giving the full
        // package:type/entry form, which the mapped name has to keep; getIdentifier returns 0 when
        // nothing matches.
        val newResourceId = resources.getIdentifier(newResourceName, null, null)
        return if (newResourceId == 0) null else getAnyResource(newResourceId, resourceType)
    }

    // it's safe to cast resource value to inferred data type
    @Suppress("UNCHECKED_CAST")
    private fun <T> getAnyResource(id: Int, typeName: String) =
        when (typeName) {
            RES_TYPE_STRING -> resources.getString(id)
            RES_TYPE_ARRAY -> resources.getStringArray(id)
            RES_TYPE_COLOR -> resources.getColorCompat(id, null)
            else -> throw IllegalArgumentException("Unsupported resource type: $typeName")
        } as T

    companion object {
        private const val RES_TYPE_STRING = "string"
        private const val RES_TYPE_ARRAY = "array"
        private const val RES_TYPE_COLOR = "color"
    }
}
