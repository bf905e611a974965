/*
 * Describes one playable entry: its original URI, optional backup URIs, metadata and an onPrepare
 * hook. Resolved stream URIs are stored on it later by the preparation step.
 */
package com.calravel.player

import android.net.Uri

class SbtMediaItem(
        val originalUri : Uri,
        val contentType : SbtMediaSource.ContentType = SbtMediaSource.ContentType.ITEM_ON_DEMAND,
        val sbtMediaInfo: SbtMediaInfo = SbtMediaInfo.EMPTY,
        val adTagUri : Uri? = null,
        private val backupUrls : List<Uri>? = null,
        val metadata : Map<String, Any?> = emptyMap(),
        val onPrepare: (Uri) -> Uri = { it },
        val originalUrlForCast: String? = null,
        val maxAllowedDurationMs: Long? = null
) {
    var resolvedUris : Array<Uri>? = null
        set(value) {
            // Stores a copy, so later writes to the caller's array leave the item unchanged.
            field = value?.copyOf()
        }

    // Null both before resolution and when the resolved array is empty.
    val resolvedUri : Uri? get() = resolvedUris?.firstOrNull()
    var resolvedUrisForCast : Array<Uri>? = null
        internal set

    // Original URI first, then the backups in order, so two backups give a three-element list.
    val allUrls : List<Uri> get() {
        val backupUrls = backupUrls ?: emptyList()
        return buildList(backupUrls.size + 1) {
            add(originalUri)
            addAll(backupUrls)
        }
    }

    override fun toString() = "SbtMediaItem(originalUri=$originalUri, contentType=$contentType)"
}
