/*
 * Hashes text with MD5; %02x writes each of the 16 digest bytes as two digits, so byte 0x0a gives
 * "0a".
 */
package com.calravel.common.ktx.javax.crypto

import java.security.MessageDigest

object EncryptionUtils {

    /**
     * The MD5 digest of the UTF-8 text, as 32 lowercase hex digits.
     */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
