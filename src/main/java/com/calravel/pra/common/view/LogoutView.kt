/*
 * Shows a centered logout panel with a title, description, user name, expiry hint and button. The
 * title, description and button text come from XML attributes, and setters can change them later.
 * The button background is a state list that switches between two gradient drawables kept as
 * fields, so setButtonColors can recolor the pressed and normal looks and their shared stroke
 * after construction.
 */
package com.calravel.pra.common.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.view.ViewCompat
import com.calravel.R
import com.calravel.pma.common.android.getColorCompat

class LogoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val titleTv: TextView
    private val descriptionTv: TextView
    private val buttonTv: TextView
    private val userNameTv: TextView
    private val expireHintTv: TextView
    private val buttonNormalBg: GradientDrawable
    private val buttonPressedBg: GradientDrawable

    init {
        // The layout is inflated without a parent and then added, so the root gets explicit
        // WRAP_CONTENT params with CENTER gravity. This centers the content inside the frame.
        val root = FrameLayout.inflate(context, R.layout.layout_logout, null)
        root.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        addView(root)

        // requireViewById throws if an id is missing, so layout_logout must contain all five ids.
        titleTv = ViewCompat.requireViewById(this, R.id.txt3)
        descriptionTv = ViewCompat.requireViewById(this, R.id.txt4)
        buttonTv = ViewCompat.requireViewById(this, R.id.logout_button)
        userNameTv = ViewCompat.requireViewById(this, R.id.email_text_view)
        expireHintTv = ViewCompat.requireViewById(this, R.id.tv_expiration_hint)
        // These casts throw ClassCastException unless both drawables are shape drawables.
        buttonNormalBg = context.getDrawable(R.drawable.login_button_normal) as GradientDrawable
        buttonPressedBg = context.getDrawable(R.drawable.login_button_pressed) as GradientDrawable

        // Gives the layout preview a placeholder user name.
        if (isInEditMode) {
            userNameTv.text = "test@user.email"
        }

        // Load attributes
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.LogoutView, defStyleAttr, 0)
            try {
                // An attribute that is not set yields null, which leaves that text empty.
                titleTv.text = typedArray.getString(R.styleable.LogoutView_lv_title)
                descriptionTv.text = typedArray.getString(R.styleable.LogoutView_lv_description)
                buttonTv.text = typedArray.getString(R.styleable.LogoutView_lv_button_text)
            } finally {
                // Recycling in finally returns the TypedArray even when a read throws.
                typedArray.recycle()
            }
        }

        val colorsStateListDrawable = StateListDrawable().apply {
            // StateListDrawable uses the first state that matches, so the wildcard must come last
            // as the fallback. If the order were reversed, the button would always show the normal
            // background.
            addState(intArrayOf(android.R.attr.state_pressed), buttonPressedBg)
            addState(StateSet.WILD_CARD, buttonNormalBg)
        }

        buttonTv.background = colorsStateListDrawable
    }

    fun setTitle(resId: Int) {
        titleTv.setText(resId)
    }

    fun setDescription(resId: Int) {
        descriptionTv.setText(resId)
    }

    fun setButtonText(resId: Int) {
        buttonTv.setText(resId)
    }

    fun setUserName(text: String?) {
        userNameTv.text = text
    }

    fun setExpireHint(string: String?) {
        expireHintTv.text = string
    }

    /**
     * The expiry hint and button text keep their colors. setButtonColors sets the button text
     * color.
     */
    fun setTextColor(@ColorRes textColor: Int) {
        val color = context.getColorCompat(textColor)
        titleTv.setTextColor(color)
        descriptionTv.setTextColor(color)
        userNameTv.setTextColor(color)
    }

    fun setButtonColors(@ColorRes normal: Int, @ColorRes pressed: Int, @ColorRes stroke: Int, @ColorRes text: Int) {
        buttonNormalBg.setColor(context.getColorCompat(normal))
        buttonPressedBg.setColor(context.getColorCompat(pressed))
        // Both states get the same stroke width and color, so pressing changes only the fill color
        // and not the outline.
        val strokeWidth = resources.getDimensionPixelSize(R.dimen.login_button_stroke_width)
        val strokeColor = context.getColorCompat(stroke)
        buttonNormalBg.setStroke(strokeWidth, strokeColor)
        buttonPressedBg.setStroke(strokeWidth, strokeColor)

        buttonTv.setTextColor(context.getColorCompat(text))
    }

    fun setOnLogoutClickListener(onClickListener: OnClickListener?) {
        // Finds the same view as buttonTv by its id. Passing null removes the listener.
        findViewById<View>(R.id.logout_button)?.setOnClickListener(onClickListener)
    }
}
