/*
 * Builds intent action and extra names as a fixed prefix, a dot, then the given name.
 */
package com.calravel.pma

object Keys {

    const val INTENT_ACTION = "com.prisaren.app.intent.action"
    const val INTENT_EXTRA  = "com.prisaren.app.intent.extra"

    /**
     * Example: action("play") gives "com.prisaren.app.intent.action.play".
     */
    fun action(name: String) = "$INTENT_ACTION.$name"
    fun extra (name: String) = "$INTENT_EXTRA.$name"
    
}
