/*
 * Inline alias for removeLast, which throws NoSuchElementException on an empty list.
 */
@file:JvmName("ListsKt")

package com.calravel.pma.common.android

@Suppress("NOTHING_TO_INLINE")
inline fun <T> MutableList<T>.removeLastCompat(): T = removeLast()
