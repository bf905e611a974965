/*
 * Converts whole seconds to milliseconds through TimeUnit; 5 gives 5000.
 */
package com.calravel.utils

import java.util.concurrent.TimeUnit

object TimeUtils {

    /**
     * Seconds in milliseconds.
     */
    @JvmStatic
    fun seconds(seconds: Int): Long = TimeUnit.SECONDS.toMillis(seconds.toLong())
}
