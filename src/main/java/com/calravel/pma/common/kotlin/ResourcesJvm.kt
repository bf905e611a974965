/*
 * Reads a classpath resource fully into a string and fails when the resource is missing.
 */
package com.calravel.pma.common.kotlin

import java.nio.charset.Charset

fun readResourceJvm(name: String, charset: Charset = Charsets.UTF_8): String {
    return checkNotNull({}::class.java.getResource(name)).readBytes().toString(charset)
}
