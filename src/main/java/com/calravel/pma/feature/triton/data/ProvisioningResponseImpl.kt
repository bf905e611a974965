/*
 * Turns a provisioning XML reply into a ProvisioningResponse by picking one mountpoint and reading
 * from it the sideband suffixes, server address, port, port type and mount name. The public parse
 * hands the stream to Dom, which calls the private parse with the parsed Document and an XPath.
 * Any failure is printed and becomes null.
 */
package com.calravel.pma.feature.triton.data

import com.calravel.commons.xml.Dom
import com.calravel.pma.feature.triton.entity.ProvisioningResponse
import java.io.InputStream
import javax.xml.xpath.XPath
import javax.xml.xpath.XPathConstants
import org.w3c.dom.Document

object ProvisioningResponseImpl {
    /**
     * Only a mountpoint whose status code is 200 and whose sideband has enabled='true' qualifies.
     * Every other expression is relative to that node.
     */
    private const val XPATH_MOUNTPOINT =
            """/live_stream_config/mountpoints/mountpoint[./status/status-code='200' and ./metadata/sse-sideband/@enabled='true']"""
    private const val XPATH_MP_METADATASUFFIX = "./metadata/sse-sideband/@metadataSuffix"
    private const val XPATH_MP_STREAMSUFFIX = "./metadata/sse-sideband/@streamSuffix"
    private const val XPATH_MP_SERVER_IP = "./servers/server/ip"
    private const val XPATH_MP_SERVER_PORT = "./servers/server/ports/port"
    private const val XPATH_MP_SERVER_TYPE = "./servers/server/ports/port/@type"
    private const val XPATH_MP_MOUNT = "./mount"

    fun parse(inputStream: InputStream): ProvisioningResponse? {
        return Dom.with().input(inputStream)
            .tryParseWithXpath(::parse)
            .onFailure(Throwable::printStackTrace)
            .getOrNull()
    }

    private fun parse(doc: Document, xPath: XPath): ProvisioningResponse {
        val pr = ProvisioningResponse()
        // Asking for NODE yields the first qualifying mountpoint in document order, so any later
        // qualifying mountpoints are ignored.
        val mountpoint = xPath.evaluate(XPATH_MOUNTPOINT, doc, XPathConstants.NODE)
        // A string evaluation takes the text of the first matching node, so with several servers
        // or ports only the first one is read; a missing node gives an empty string.
        pr.metadataSuffix = xPath.evaluate(XPATH_MP_METADATASUFFIX, mountpoint)
        pr.streamSuffix = xPath.evaluate(XPATH_MP_STREAMSUFFIX, mountpoint)
        pr.serverIp = xPath.evaluate(XPATH_MP_SERVER_IP, mountpoint)
        pr.serverPort = xPath.evaluate(XPATH_MP_SERVER_PORT, mountpoint)
        pr.serverProtocol = xPath.evaluate(XPATH_MP_SERVER_TYPE, mountpoint)
        pr.mount = xPath.evaluate(XPATH_MP_MOUNT, mountpoint)
        return pr
    }
}
