package com.calravel.commons.ktx.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * 지정한 레이아웃을 inflate
 */
fun ViewGroup.inflate(@LayoutRes id: Int, attachToRoot: Boolean = false): View =
    checkNotNull(LayoutInflater.from(context).inflate(id, this, attachToRoot))
