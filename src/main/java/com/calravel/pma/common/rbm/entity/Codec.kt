/*
 * Enumerates audio codecs: MP3, AAC and WAV, plus HLS and authenticated variants.
 */
package com.calravel.pma.common.rbm.entity

enum class Codec {
  MP3, AAC, WAV, HLS_MP3, HLS_AAC, AUTHENTICATED_MP3, AUTHENTICATED_AAC
}
