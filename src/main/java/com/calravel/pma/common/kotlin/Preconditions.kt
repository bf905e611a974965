/*
 * Nullable-returning checks, where assume keeps a value only if it passes predicate.
 */
package com.calravel.pma.common.kotlin

inline fun <T : Any> T.assume(predicate: (T) -> Boolean): T? = if (predicate(this)) this else null

@Suppress("NOTHING_TO_INLINE", "UNCHECKED_CAST")
inline fun <T : Any> T?.assumeNotNull(): T = this as T
