/*
 * Finds the first node matching an XPath expression in a document, returning null when nothing
 * matches or the result is not a Node.
 */
package com.calravel.commons.xml

import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import org.w3c.dom.Document
import org.w3c.dom.Node

fun XPath.findNodeOrNull(path: String, doc: Document) = evaluate(path, doc, XPathConstants.NODE) as? Node
