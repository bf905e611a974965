package com.calravel.pma.common.rbm.data

import com.calravel.pma.common.rbm.entity.Bookmark
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/* This class is needed to repack a bookmarks response
 *  into a list of bookmarks
 * */
@Root(strict = false)
class BookmarksResponse {
    /**
     * Inline and not required, so a response with no bookmark elements yields the empty default
     * list.
     */
    @field:ElementList(inline = true, required = false, type = Bookmark::class)
    var bookmarks: List<Bookmark> = ArrayList()
}
