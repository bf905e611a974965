/*
 * Simple XML reads these fields from a station-news-feed element and skips unknown children; title
 * and url stay null when their elements are missing.
 */
package com.calravel.pma.common.rbm.entity

import java.io.Serializable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * An RSS feed of the station's news, shown as one news category.
 */
@Root(name = "station-news-feed", strict = false)
class NewsFeed : Serializable {

    @field:Element(name = "title", required = false)
    var title: String? = null

    @field:Element(name = "url", required = false)
    var url: String? = null
}
