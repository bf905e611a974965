package com.calravel.commons.ktx.android.content

import android.content.res.TypedArray
import android.util.TypedValue

/**
 * 색인 위치에 있는 TypedValue의 값을 가져오는 기능을 제공한다.
 *
 * @param index 가져올 값의 위치
 * @return 색인 위치에 있는 값
 */
operator fun TypedArray.get(index: Int): TypedValueBox = TypedValue().also {
    // A fresh TypedValue per call, so boxes from earlier calls are not overwritten by later ones.
    this.getValue(index, it)
}.boxing()

/**
 * TypedArray `Iterable`
 *
 * @return `TypedArray`의 `Iterator` 반환
 */
operator fun TypedArray.iterator(): Iterator<TypedValueBox> = with(this) {
    object : Iterator<TypedValueBox> {
        var index: Int = 0

        /**
         * length() is read on every check, covering indices 0 to length() - 1; a length of 0
         * yields nothing.
         */
        override fun hasNext(): Boolean = index < length()

        /**
         * Post-increment: returns the box at the current index, then advances.
         */
        override fun next(): TypedValueBox = get(index++)
    }
}

/**
 * Boxing
 *
 * @return [TypedValue]를 [TypedValueBox]로 변환해 반환한다
 */
fun TypedValue.boxing(): TypedValueBox = when (this.type) {
    // Reference and string types get typed wrappers; every other type falls back to
    // OtherTypeValue.
    TypedValue.TYPE_REFERENCE -> ReferenceValue(this)
    TypedValue.TYPE_STRING -> CharSequenceValue(this)
    else -> OtherTypeValue(this)
}
