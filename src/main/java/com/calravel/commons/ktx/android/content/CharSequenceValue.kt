/*
 * Wraps a string-typed TypedValue, exposing its text as both CharSequence and String.
 */
package com.calravel.commons.ktx.android.content

import android.util.TypedValue

class CharSequenceValue(typedValue: TypedValue) : TypedValueBox(typedValue) {
	val value: CharSequence = typedValue.string!!
	val string: String = value.toString()
}
