/*
 * A function object from Uri to Uri, so it fits wherever a Uri transform is expected; it only
 * delegates to Triton.
 */
package com.calravel.pma.feature.player.data

import android.net.Uri
import com.calravel.pma.feature.triton.entity.Triton

/**
 * Prepares a live stream URL through Triton (provisioning and listener id) before the player
 * opens it; used as a media item's URI preparation.
 */
internal class TritonUrlPreparator(private val triton: Triton) : (Uri) -> Uri {
    override fun invoke(uri: Uri): Uri = triton.prepareLiveStreamUrl(uri)
}
