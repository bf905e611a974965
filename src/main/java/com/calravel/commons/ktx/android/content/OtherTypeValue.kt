package com.calravel.commons.ktx.android.content

import android.util.TypedValue

/**
 * Reference, String 타입이 아닌 TypedValue 를 TypedValueBox 로 감싸주는 클래스
 */
class OtherTypeValue(typeValue: TypedValue) : TypedValueBox(typeValue) {
}
