/*
 * Draws a filled circle centered in the view whose radius an endlessly repeating ValueAnimator
 * moves from a start radius out to an end radius and back once per second, with the view acting as
 * its own update listener. Whether it runs depends on both the flag passed to setAnimate and
 * whether the view is shown. Visibility changes and detachment feed the same updateAnimation
 * decision. Stopping while still visible waits for the current cycle to end. Stopping while hidden
 * cancels at once and resets the radius to 0.
 */
package com.calravel.pma.feature.messagerecording.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.calravel.R

class AnimationView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), ValueAnimator.AnimatorUpdateListener {

    private companion object {
        fun createAnimator(startRadius: Int, endRadius: Int): ValueAnimator {
            // Three values make each cycle go out and back: with start 20 and end 60, the radius
            // runs 20 to 60 to 20 within PERIOD_MS, so every repeat boundary lands back on the
            // start radius.
            return ValueAnimator.ofInt(startRadius, endRadius, startRadius).apply {
                duration = PERIOD_MS
                repeatCount = ValueAnimator.INFINITE
            }
        }

        fun createPaint(color: Int): Paint {
            return Paint().apply {
                this.color = color
            }
        }

        private const val PERIOD_MS = 1000L
    }

    private val backgroundPaint: Paint
    // Current circle radius in pixels, reset to 0 whenever the animation is stopped.
    internal var radius = 0

    // Animation runs only while this flag and the view's visibility are both true.
    private var animate = false
    internal var animator: ValueAnimator

    init {
        val arr = context.theme.obtainStyledAttributes(attrs, R.styleable.AudioRecordingAnimationView, 0, 0)
        // The typed array must be recycled even if reading it throws, hence the finally.
        try {
            backgroundPaint = createPaint(arr.getColor(0, Color.parseColor("#77ff3300")))

            // Both radii are half the given dimensions, so the attributes are diameters:
            // dimensions of 40px and 120px give radii 20 and 60.
            animator = createAnimator(
                arr.getDimensionPixelOffset(2, 0) / 2,
                arr.getDimensionPixelOffset(1, 0) / 2
            )
        } finally {
            arr.recycle()
        }
        // FrameLayout skips onDraw by default, and without this the circle would never be drawn.
        setWillNotDraw(false)
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        // Skips redrawing on frames where the integer value has not moved.
        if (radius == value) return

        radius = value
        invalidate()
    }

    fun setAnimate(animate: Boolean) {
        this.animate = animate
        // isShown is true only when this view and all its ancestors are visible and attached.
        updateAnimation(isShown)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        updateAnimation(visibility == VISIBLE)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detachment is treated as hidden, so a running animator is cancelled immediately.
        updateAnimation(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(
            (width shr 1).toFloat(),
            (height shr 1).toFloat(),
            radius.toFloat(),
            backgroundPaint
        )
    }

    private fun updateAnimation(viewIsVisible: Boolean) {
        if (animate && viewIsVisible) {
            // Drops any pending stop-after-cycle listener, so a restart requested during the
            // wind-down keeps the animation going.
            animator.removeAllListeners()
            if (!animator.isStarted) {
                animator.start()
                animator.addUpdateListener(this)
            }
        } else {
            if (animator.isStarted) {
                if (viewIsVisible) {
                    // Let the current cycle finish before stopping, so the circle does not vanish abruptly
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        // Cancels at the repeat boundary, when the radius has just returned to the
                        // start value.
                        override fun onAnimationRepeat(animation: Animator) {
                            animation.cancel()
                        }

                        override fun onAnimationEnd(animation: Animator) {}

                        // Clears the radius and all listeners so that a later start registers its
                        // update listener afresh.
                        override fun onAnimationCancel(animation: Animator) {
                            radius = 0
                            invalidate()
                            animator.apply {
                                removeAllUpdateListeners()
                                removeAllListeners()
                            }
                        }
                    })
                } else {
                    animator.cancel()
                    radius = 0
                    invalidate()
                }
            }
        }
    }
}
