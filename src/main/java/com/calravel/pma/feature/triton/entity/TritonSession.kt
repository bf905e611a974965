package com.calravel.pma.feature.triton.entity

/**
 * One provisioned live stream; uuid is the sideband metadata id (sbmid) of the stream.
 */
class TritonSession(
    val uuid: String,
    val liveStreamUrl: LiveStreamUrl,
    val provisioningResponse: ProvisioningResponse
)
