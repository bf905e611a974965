/*
 * Holds the stream server address, port, mount, protocol and suffixes, all nullable and mutable.
 */
package com.calravel.pma.feature.triton.entity

class ProvisioningResponse {
    var serverIp: String? = null
    var serverPort: String? = null
    var mount: String? = null
    var serverProtocol: String? = null
    var streamSuffix: String? = null
    var metadataSuffix: String? = null
}
