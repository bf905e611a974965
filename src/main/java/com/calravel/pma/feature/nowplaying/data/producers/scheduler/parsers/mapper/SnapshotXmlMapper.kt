/*
 * Resolves a path against a DOM element for SnapshotBaseMapper, one segment at a time. A plain
 * segment picks the first descendant with that tag. A bracketed segment picks the first descendant
 * whose attribute matches.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper

import android.util.Log
import org.w3c.dom.Element

class SnapshotXmlMapper(map: MetadataMap) : SnapshotBaseMapper<Element>(map) {

    companion object {
        private const val TAG = "XmlMapper"
        // e.g. "Title[@type='main']"
        internal val ATTR_SELECTOR_REGEX = Regex("""^([\w:-]+)\[@([\w:-]+)='([^']+)'\]$""")
    }

    override fun findValue(data: Element, path: List<String>): String? {
        var current: Element? = data

        // The first segment is taken as data itself, so the path ["Root","Now","Title"] looks for
        // Now, then for Title under it.
        val iter = path.listIterator(1) // skip initial root path
        while (iter.hasNext() && current != null) {
            val segment = iter.next()
            if (segment.contains('[')) {
                current = selectByAttributeValue(current, segment)
            } else {
                current = current.getElementsByTagName(segment).item(0) as Element?
            }
        }
        // Any segment that finds nothing, including a bracketed segment not in the
        // tag[@attr='value'] form, ends the walk here with null.
        if (current == null) {
            Log.w(TAG, "Can't find element $path")
            return null
        }
        return current.textContent
    }

    private fun selectByAttributeValue(el: Element, expr: String): Element? {
        val match = ATTR_SELECTOR_REGEX.matchEntire(expr) ?: return null
        val (tag, attr, value) = match.destructured
        val nodes = el.getElementsByTagName(tag)
        for (i in 0 until nodes.length) {
            val elem: Element = nodes.item(i) as? Element ?: continue
            if (elem.getAttribute(attr) == value) {
                return elem
            }
        }
        return null
    }
}
