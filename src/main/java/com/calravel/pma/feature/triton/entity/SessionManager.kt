/*
 * The listener is an optional lambda given the metadata and a string, and createSession's result
 * is nullable, so callers must handle a missing session.
 */
package com.calravel.pma.feature.triton.entity

/**
 * Keeps the current Triton session and delivers its sideband ads to the listener.
 */
interface SessionManager {
    var sessionListener: ((SidebandMetadata, String) -> Unit)?

    fun clearSession()

    fun startSession()

    fun stopSession()

    fun createSession(url: LiveStreamUrl, provisioningResponse: ProvisioningResponse, bannerFormats: String?): TritonSession?
}
