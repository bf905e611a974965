/*
 * Factory and helper functions for view collections. Every factory here returns a
 * MutableViewCollection, even when the declared type is read-only. safeRegistry checks the view
 * type at runtime before registering.
 */
@file:JvmName("ViewCollectionKt")

package com.calravel.commons.recyclerview.lifecycle.pres

inline fun <reified T : ViewType<*>, D>
        MutableViewCollection<T>.safeRegistry(t: ViewType<in D>, d: D): ViewEntry<D> {
    // The reified check stands in for the unchecked cast in register and fails fast with
    // IllegalArgumentException when t is not a T.
    val typedVt = if (t is T) t else throw IllegalArgumentException("$t should be of type ${T::class}")
    return register(typedVt, d)
}

fun <T: ViewType<*>> emptyViewCollection(): ViewCollection<T> = mutableViewCollection<T>()

fun <T: ViewType<*>> viewCollection(viewTypes: List<T>, entries: List<ViewEntry<*>>): ViewCollection<T> =
    mutableViewCollection(viewTypes, entries)

fun <T: ViewType<*>> mutableViewCollection(
    viewTypes: List<T> = emptyList(),
    entries: List<ViewEntry<*>> = emptyList()
): MutableViewCollection<T> = MutableViewCollection<T>(viewTypes, entries)

fun <T: ViewType<*>> ViewCollection<T>?.orEmpty(): ViewCollection<T> =
        this ?: emptyViewCollection()
