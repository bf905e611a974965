/*
 * The signatures chain: parse gives a LiveStreamUrl, and doProvisioningRequest provisions it. A
 * session from sessionManager combines both, and composeStreamUrl and getSidebandMetadata read
 * that session; nulls may appear at each step.
 */
package com.calravel.pma.feature.triton.entity

import android.net.Uri
import io.reactivex.rxjava3.core.Maybe

/**
 * Triton live streams: stream URL preparation, provisioning and sideband metadata.
 */
interface Triton {
    fun prepareLiveStreamUrl(uri: Uri): Uri

    fun parse(url: String): LiveStreamUrl?

    fun doProvisioningRequest(liveStreamUrl: LiveStreamUrl): ProvisioningResponse?

    fun composeStreamUrl(session: TritonSession?): Uri

    fun getSidebandMetadata(session: TritonSession?): Maybe<SidebandMetadata>

    fun sessionManager(): SessionManager?
}
