/*
 * Wraps a reference-typed TypedValue, exposing the resource identifier held in its data field.
 */
package com.calravel.commons.ktx.android.content

import android.util.TypedValue

/**
 * Reference 타입 값 TypedValueBox
 */
class ReferenceValue(typedValue: TypedValue) : TypedValueBox(typedValue) {
	val value: Int = typedValue.data
}
