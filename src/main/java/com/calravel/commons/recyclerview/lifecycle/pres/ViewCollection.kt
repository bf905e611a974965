/*
 * Read-only lists of view types and entries. toMutable copies both lists into a new editable
 * collection.
 */
package com.calravel.commons.recyclerview.lifecycle.pres

interface ViewCollection<out T: ViewType<*>> {
    val viewTypes: List<T>
    val entries: List<ViewEntry<*>>
    fun toMutable(): MutableViewCollection<@UnsafeVariance T> = MutableViewCollection(viewTypes, entries)
}
