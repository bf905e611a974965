package com.calravel.commons.ktx.android.content

import android.util.TypedValue

/**
 * [TypedValue]를 감싸고 있는 객체
 *
 * @property typedValue [TypedValue] 객체
 */
sealed class TypedValueBox(val typedValue: TypedValue) {
}
