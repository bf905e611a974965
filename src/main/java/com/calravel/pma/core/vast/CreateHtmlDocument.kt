/*
 * Renders the bundled ad HTML template with Mustache, using the receiver string as the rendering
 * context.
 */
package com.calravel.pma.core.vast

import com.samskivert.mustache.Mustache
import com.calravel.pma.common.kotlin.readResource

fun String.createAdHtmlDocument(): String {
    val template = readResource("/adTemplate.html")

    val mustache = Mustache.compiler()
        .compile(template)

    return mustache.execute(this)
}
