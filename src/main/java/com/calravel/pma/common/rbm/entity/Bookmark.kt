/*
 * Simple XML maps a bookmark element onto these three optional fields, and each stays null when
 * its child element is absent; strict = false lets unknown elements pass.
 */
package com.calravel.pma.common.rbm.entity

import com.calravel.pma.common.rbm.data.BookmarkDateConverter
import java.io.Serializable
import java.util.Date
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

@Root(name = "bookmark", strict = false)
class Bookmark : Serializable {

    @field:Element(name = "program", required = false)
    var program: Program? = null

    @field:Element(name = "segment", required = false)
    var segment: Segment? = null

    /**
     * When the segment is not known yet, the time it is expected to become available.
     */
    @field:Element(name = "segment-expected-at", required = false)
    @field:Convert(BookmarkDateConverter::class)
    var segmentExpectedAt: Date? = null
}
