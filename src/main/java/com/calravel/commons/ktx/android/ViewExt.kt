package com.calravel.commons.ktx.android

import android.view.View
import android.widget.TextView

/**
 * 가시성 설정 후 값이 변경된 경우 true를 반환
 *
 * `visibility`를 false일 때 `View.GONE`, true일 때 `View.VISIBLE`로 설정
 *
 * @param visible 변경하려는 가시성 값
 * @return 가시성 값을 변경하였으면 true, 그렇지 않으면 false
 */
fun View.setDisplaying(visible: Boolean): Boolean {
    val visibility = if (visible) View.VISIBLE else View.GONE
    // Compares before setting so the return value reports a real change and an unchanged view is
    // not touched.
    if (getVisibility() != visibility) {
        setVisibility(visibility)
        return true
    }
    return false
}

/**
 * 가시성 설정 후 값이 변경된 경우 true를 반환
 *
 * `visibility`를 false일 때 `View.INVISIBLE`, true일 때 `View.VISIBLE`로 설정
 *
 * @param visible 변경하려는 가시성 값
 * @return 가시성 값을 변경하였으면 true, 그렇지 않으면 false
 */
fun View.setVisibility(visible: Boolean): Boolean {
    // Unlike setDisplaying, hiding keeps the view's space in the layout.
    val visibility = if (visible) View.VISIBLE else View.INVISIBLE
    if (getVisibility() != visibility) {
        setVisibility(visibility)
        return true
    }
    return false
}

/**
 * 텍스트 설정
 *
 * 설정하려는 텍스트가 null이거나 공백인 경우 `Gone` 처리
 */
fun TextView.setTextOrGone(text: CharSequence?) {
    // Blank text such as "  " hides the view just like null does.
    val hidden = text == null || text.isBlank()
    setDisplaying(!hidden)
    // Hidden views keep their previous text, which is not cleared.
    if (!hidden) {
        setText(text)
    }
}
