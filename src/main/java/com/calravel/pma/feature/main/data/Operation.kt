/*
 * A T is passed even together with an error, so callers check the Throwable before they trust the
 * value.
 */
package com.calravel.pma.feature.main.data

/**
 * Work that reports its result, or the error that stopped it, to a callback.
 */
interface Operation<T> {

    fun performAsync(callback: (T, Throwable?) -> Unit)
}
