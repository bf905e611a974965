/*
 * Reads a resource as text through the JVM implementation, in UTF-8.
 */
package com.calravel.pma.common.kotlin

fun readResource(path: String): String = readResourceJvm(path)
