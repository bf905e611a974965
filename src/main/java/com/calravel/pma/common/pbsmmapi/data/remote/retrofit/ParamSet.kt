/*
 * Exposes one name paired with each value as map entries, so iterating the entries yields that
 * name repeatedly.
 */
package com.calravel.pma.common.pbsmmapi.data.remote.retrofit

import java.util.AbstractMap

class ParamSet<T>(name: String, vals: Iterable<T>) : AbstractMap<String, T>() {

    /**
     * Duplicate values collapse, because the set compares entries by both key and value.
     */
    private val mEntrySet: MutableSet<MutableMap.MutableEntry<String, T>> =
            vals.map { AbstractMap.SimpleImmutableEntry(name, it) }.toMutableSet()

    override val entries: MutableSet<MutableMap.MutableEntry<String, T>>
        get() = mEntrySet

    companion object {
        fun <T> empty(): ParamSet<T> = ParamSet("", emptyList())
    }
}
