/*
 * Wraps a string parser and an optional formatter as a Simple XML Converter that reads and writes
 * node text.
 */
package com.calravel.pma.common.rbm.data

import org.simpleframework.xml.convert.Converter
import org.simpleframework.xml.stream.InputNode
import org.simpleframework.xml.stream.OutputNode

open class NodeValueConverter<T>(
    val valueOf: (String) -> T?,
    private val asString: ((T) -> String?)? = null,
) : Converter<T> {
    /**
     * A null node or a null value reaches valueOf as an empty string.
     */
    override fun read(node: InputNode?): T? = node?.value.orEmpty().let(valueOf)

    override fun write(
        node: OutputNode,
        value: T,
    ) {
        asString?.let { node.value = it(value) } ?: errorIsNotConvertibleToXml(value)
    }
}
