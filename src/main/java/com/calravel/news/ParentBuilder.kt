/*
 * Fields stay settable until build, which passes null for Parent's last two arguments.
 */
package com.calravel.news

/**
 * Collects a parent entry piece by piece while a feed item is parsed; a missing title builds as "".
 */
class ParentBuilder {
    var type: String? = null
    var id: String? = null
    var title: String? = null

    fun build(): Parent = Parent(type, id, title.orEmpty(), null, null)
}
