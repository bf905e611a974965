/*
 * Throws UnsupportedOperationException naming the value's simple class name when a converter has
 * no formatter.
 */
package com.calravel.pma.common.rbm.data

internal fun <T> errorIsNotConvertibleToXml(value: T): Nothing = throw UnsupportedOperationException("${value.getClassName()} is not convertible to XML")

private fun Any?.getClassName(): String? = this?.let { it::class.simpleName }
