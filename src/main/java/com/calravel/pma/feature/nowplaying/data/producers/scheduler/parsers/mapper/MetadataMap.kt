/*
 * Pairs field templates with the dotted source paths they use, and can find a shared root of those
 * paths and return a copy with it removed.
 */
package com.calravel.pma.feature.nowplaying.data.producers.scheduler.parsers.mapper

import com.calravel.commons.lang.Strings
import java.util.NoSuchElementException

class MetadataMap(
    val fields: Map<String, String>,
    val paths: Array<String>)
{
    fun findRootPath(): String? {
        return Strings.prefix(paths)?.run {
            val lastDotIndex = lastIndexOf('.')
            // Cuts back to the last dot so only whole segments remain: a prefix "a.b.c" gives
            // "a.b", and a prefix with no dot gives null.
            if (lastDotIndex < 0) null else take(lastDotIndex)
        }
    }

    fun removeRootPath(rootPath: String): MetadataMap {
        val newPaths =
            paths.map { field ->
                if (!field.startsWith(rootPath)) {
                    throw NoSuchElementException("Can't remove rootPath '$rootPath' from '$field'")
                }
                val suffix = field.substring(rootPath.length)
                // A dot must follow the root, so root "a.b" fails on "a.bc.d" and on "a.b" itself,
                // while "a.b.c" becomes "c".
                if (suffix.isNotEmpty() && suffix[0] == '.') {
                    suffix.substring(1)
                } else {
                    throw IllegalArgumentException("rootPath '$rootPath' is not path for '$field'")
                }
            }

        return MetadataMap(fields = fields, paths = newPaths.toTypedArray())
    }
}
