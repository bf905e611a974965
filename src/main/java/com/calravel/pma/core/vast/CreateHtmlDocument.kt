package com.calravel.pma.core.vast

import com.samskivert.mustache.Mustache
import com.calravel.pma.common.kotlin.readResource

fun createAdHtmlDocument(snippet: String): String {
    val template = readResource("/adTemplate.html")

    val mustache = Mustache.compiler()
        .compile(template)

    val html = mustache.execute(snippet)
    return html
}
