/*
 * Process-wide singleton that keeps whichever ScrollContext was last passed to its recorder
 * lambda.
 */
package com.calravel.pma.feature.main.pres

import com.calravel.commons.recyclerview.lifecycle.ui.ScrollContext

object DebugScrollContextHolder {
    var scrollContext: ScrollContext? = null
    val recorder: (ScrollContext) -> Unit = { scrollContext = it }
}
