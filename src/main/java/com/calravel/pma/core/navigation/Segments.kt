/*
 * Picks a receiver email from a segment's authors: one author must be a valid email, no authors
 * give null, and several give null with a warning.
 */
package com.calravel.pma.core.navigation

import android.util.Log
import com.calravel.pma.common.rbm.entity.Segment
import com.calravel.utils.StringUtils

fun Segment.getReceiverEmailFromAuthor(): String? =
    when (authors.size) {
        1 -> authors.firstOrNull { StringUtils.isEmailValid(it) }
        else -> if (authors.size > 1) {
            Log.w(TAG, "more than one author")
            null
        } else null
    }

private const val TAG = "getReceiverEmailFromAut"
