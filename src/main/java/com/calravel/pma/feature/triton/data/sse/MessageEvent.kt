/*
 * Immutable snapshot of one completed message, produced by Buffer.buildMessage.
 */
package com.calravel.pma.feature.triton.data.sse

data class MessageEvent(
        val lastId: String,
        val retry: Long,
        val event: String,
        val data: String)
