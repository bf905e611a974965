/*
 * Parses XML from a string, a stream or a stream supplier into a DOM Document. Callers pick an
 * input through with() and the InputSelector, then call a Builder parse method that either throws
 * or wraps failures in a Result. The XPath variants pass the parsed document and a new XPath to a
 * caller function.
 */
package com.calravel.commons.xml

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.nio.charset.Charset
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.xpath.XPath
import javax.xml.xpath.XPathException
import javax.xml.xpath.XPathFactory
import org.w3c.dom.Document
import org.xml.sax.InputSource
import org.xml.sax.SAXException

object Dom {

    @JvmStatic
    fun with(): Builder.InputSelector = Builder().inputSelector

    /**
     * External entities and DTDs are read as empty, so a document can't pull in files or URLs.
     */
    @Throws(ParserConfigurationException::class)
    private fun documentBuilder(): DocumentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder().apply {
        setEntityResolver { _, _ -> InputSource(StringReader("")) }
    }

    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    private fun parseDoc(source: InputStream): Document = source.use {
        documentBuilder().parse(it)
    }

    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    fun parseDoc(str: String, charset: Charset = Charsets.UTF_8): Document {
        return parseDoc(ByteArrayInputStream(str.toByteArray(charset)))
    }

    class Builder {

        /**
         * Null until an input method runs, so calling parseDocument first throws a
         * NullPointerException.
         */
        private var inSup: (() -> InputStream)? = null

        val inputSelector: InputSelector = InputSelector()

        inner class InputSelector {

            // Builds a new byte stream on each parse, so this input can be parsed more than once.
            fun input(str: String, charset: Charset = Charsets.UTF_8): Builder = input { ByteArrayInputStream(str.toByteArray(charset)) }

            // Returns the same stream on every call, and parsing closes it, so a second parse gets
            // a closed stream.
            fun input(inputStream: InputStream): Builder = input { inputStream }

            fun input(sourceSup: () -> InputStream): Builder {
                // A later input call replaces the earlier one.
                inSup = sourceSup
                return this@Builder
            }
        }

        @Throws(ParserConfigurationException::class, IOException::class, SAXException::class)
        fun parseDocument(): Document {
            return inSup!!.invoke().use {
                documentBuilder().parse(it)
            }
        }

        fun tryParseDocument(): Result<Document> {
            // Also captures the NullPointerException thrown when no input was set.
            return runCatching {
                this.parseDocument()
            }
        }

        fun <T> tryParseWithXpath(parseFunction: (doc: Document, xpath: XPath) -> T): Result<T> {
            // Result.map does not catch exceptions, so any exception thrown by parseFunction
            // propagates to the caller.
            return this.tryParseDocument().map { parseFunction(it, xpath()) }
        }

        @Throws(IOException::class, SAXException::class, ParserConfigurationException::class, XPathException::class)
        fun <T> parseWithXpath(parseFunction: XPathContext.(doc: Document) -> T): T {
            return XPathContext(xpath()).parseFunction(parseDocument())
        }

        private fun xpath(): XPath = XPathFactory.newInstance().newXPath()
    }
}
