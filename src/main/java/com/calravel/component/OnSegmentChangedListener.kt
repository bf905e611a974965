/*
 * A single-method callback that can be written as a lambda and receives the Segment that changed.
 */
package com.calravel.component

import com.calravel.pma.common.rbm.entity.Segment

fun interface OnSegmentChangedListener {

    fun onSegmentChanged(segment: Segment): Unit
}
