/*
 * Provides extension functions that run XPath expressions against DOM Documents and Nodes using
 * one shared XPath instance, and serves as the receiver in Dom.Builder.parseWithXpath. Typed
 * lookups choose the XPath return type from a reified result type. The list and single-node
 * helpers pass each matched node to a transform whose receiver is this same context, so nested
 * queries can chain inside it.
 */
package com.calravel.commons.xml

import javax.xml.namespace.QName
import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathExpressionException
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.w3c.dom.NodeList

class XPathContext(val xpath: XPath) {


    fun Document.findNode(expression: String): Node? {
        return xpath.findNodeOrNull(expression, this)
    }

    @Throws(XPathExpressionException::class)
    inline fun <reified T : Any> Any?.xpathDom(expression: String): T {
        return xpath.evaluate(expression, this, nodeType<T>()) as T
    }

    // Maps the requested result type to the matching XPath return type
    inline fun <reified T : Any> nodeType(): QName {
        // Classes are matched exactly, so xpathDom<Element> or xpathDom<Double> throws
        // UnsupportedOperationException before any evaluation.
        return when (T::class) {
            NodeList::class -> XPathConstants.NODESET
            Node::class -> XPathConstants.NODE
            Number::class -> XPathConstants.NUMBER
            String::class -> XPathConstants.STRING
            Boolean::class -> XPathConstants.BOOLEAN
            else -> throw UnsupportedOperationException("T is not supported")
        }
    }


    /**
     * A null evaluation result gives an empty list, and nodes whose transform returns null are
     * dropped.
     */
    fun <T> Any?.xpathList(expression: String, transform: XPathContext.(Node) -> T?): List<T> {
        val nodeList = xpath.evaluate(expression, this, XPathConstants.NODESET) as? NodeList
        return if (nodeList != null) mapNotNull(nodeList, transform) else emptyList()
    }

    fun <T> Any?.xpathFlatList(expression: String, transform: XPathContext.(Node) -> List<T>): List<T> {
        val nodeList = xpath.evaluate(expression, this, XPathConstants.NODESET) as? NodeList
        return if (nodeList != null) flatMap(nodeList, transform) else emptyList()
    }

    /**
     * Only the first matching node is used; with no match, the transform is skipped and the result
     * is null.
     */
    fun <T> Any?.xpath(expression: String, transform: XPathContext.(Node) -> T?): T? {
        val node = xpath.evaluate(expression, this, XPathConstants.NODE) as? Node
        return if (node != null) transform(this@XPathContext, node) else null
    }

    /**
     * This uses XPath's string conversion, so an empty match gives an empty string.
     */
    fun Node.xpathString(expression: String): String = xpath.evaluate(expression, this)


    /**
     * Document order is kept: with three nodes where the transform returns null for the second,
     * the result has two items.
     */
    private fun <T> mapNotNull(nodes: NodeList, transform: XPathContext.(node: Node) -> T?): List<T> {
        return (0 until nodes.length).map { nodes.item(it) }.mapNotNull { transform.invoke(this, it) }
    }

    private fun <T> flatMap(nodes: NodeList, transform: XPathContext.(node: Node) -> List<T>): List<T> {
        return (0 until nodes.length).map { nodes.item(it) }.flatMap {
            transform.invoke(this, it)
        }
    }
}
