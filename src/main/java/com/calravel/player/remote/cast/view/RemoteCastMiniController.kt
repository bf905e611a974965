/*
 * Inflates the cast mini controller layout into this frame only when CastHelper.isCastOk() returns
 * true; otherwise the frame stays empty. In the layout editor preview it shows a black placeholder
 * instead.
 */
package com.calravel.player.remote.cast.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.calravel.commons.android.util.Ui
import com.calravel.player.R
import com.calravel.player.remote.cast.CastHelper

class RemoteCastMiniController @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        if (!isInEditMode) {
            if (CastHelper.isCastOk()) {
                inflate(context, R.layout.sbtplayer__cast_mini_controller, this)

            }

        } else {
            // The preview placeholder is full width and 100 dp tall, set both as its layout size
            // and as its minimum height.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = Ui.dp2px(context, 100f)
            minimumHeight = Ui.dp2px(context, 100f)
            setBackgroundColor(Color.BLACK)

        }
    }
}
