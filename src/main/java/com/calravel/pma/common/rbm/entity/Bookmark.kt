package com.calravel.pma.common.rbm.entity

import com.calravel.pma.common.rbm.data.BookmarkDateConverter
import java.io.Serializable
import java.util.Date
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root
import org.simpleframework.xml.convert.Convert

@Root(name = "bookmark", strict = false)
class Bookmark : Serializable {

    @Element(name = "program", required = false)
    var program: Program? = null

    @Element(name = "segment", required = false)
    var segment: Segment? = null

    /**
     * When the segment is not known yet, the time it is expected to become available.
     */
    @Element(name = "segment-expected-at", required = false)
    @Convert(BookmarkDateConverter::class)
    var segmentExpectedAt: Date? = null
}
