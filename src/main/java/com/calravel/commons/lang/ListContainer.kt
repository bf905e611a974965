package com.calravel.commons.lang

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Use this class for tracking [info][T].
 *
 * Remember to [clear] container when tracking is complete.
 *
 * Backed by a [CopyOnWriteArrayList].
 *
 * @param T type to track
 */
open class ListContainer<T> : MutableList<T> by CopyOnWriteArrayList<T>()
