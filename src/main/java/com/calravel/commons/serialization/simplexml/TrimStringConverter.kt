/*
 * Converts Simple XML string values by trimming leading and trailing whitespace on both read and
 * write. A null value passes through as null in both directions.
 */
package com.calravel.commons.serialization.simplexml

import org.simpleframework.xml.convert.Converter
import org.simpleframework.xml.stream.InputNode
import org.simpleframework.xml.stream.OutputNode

class TrimStringConverter : Converter<String> {
    override fun read(node: InputNode): String? {
        return node.value?.trim()
    }

    override fun write(node: OutputNode, value: String?) {
        node.value = value?.trim()
    }
}
