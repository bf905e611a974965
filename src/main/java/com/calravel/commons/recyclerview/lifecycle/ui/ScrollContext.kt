/*
 * Immutable snapshot of a RecyclerView scroll state and its last scroll deltas.
 */
package com.calravel.commons.recyclerview.lifecycle.ui

data class ScrollContext(val scrollState: Int, val dx: Int, val dy: Int)
