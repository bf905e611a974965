/*
 * Pairs a value with the index of its view type. Equality and hashing use only those two fields
 * and ignore the mutable extra and tags.
 */
package com.calravel.commons.recyclerview.lifecycle.pres

data class ViewEntry<T>(
    val value: T,
    val viewTypeIndex: Int
) {

    var extra: Any? = null
    val tags = mutableSetOf<Any>()

    override fun toString(): String = "ViewCollectionEntry(value=$value, viewTypeIndex=$viewTypeIndex)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ViewEntry<*>) return false

        if (viewTypeIndex != other.viewTypeIndex) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // A null value hashes as 0, so (null, 2) gives 31*0+2 = 2.
        var result = value?.hashCode() ?: 0
        result = 31 * result + viewTypeIndex
        return result
    }
}
