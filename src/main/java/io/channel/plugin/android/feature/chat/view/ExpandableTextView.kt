/*
 * Animates a text view's height between a line-limited collapsed state and the full height of its
 * text. expand measures the view at its current width, stores that as the collapsed height, lifts
 * the line limit, measures again, and animates the layout height between the two values. collapse
 * animates from the current measured height back to the stored collapsed height, and restores the
 * original line limit only when the animation ends. The isAnimating and isExpanded flags turn a
 * call into a no-op while an animation runs or when the view is already in the requested state.
 */
package io.channel.plugin.android.feature.chat.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import com.dordavel.channel.plugin.android.view.textview.ChTextView

internal class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChTextView(context, attrs, defStyleAttr) {
    /**
     * Read once at construction, after the superclass has applied the XML attributes, so collapse
     * restores the limit set in layout.
     */
    private val collapsedMaxLines = maxLines
    /**
     * Stays 0 until the first expand records the measured collapsed height.
     */
    private var collapsedHeight = 0

    private var isAnimating = false

    var isExpanded = false
        private set

    private val expandInterpolator: Interpolator = AccelerateDecelerateInterpolator()
    private val collapseInterpolator: Interpolator = AccelerateDecelerateInterpolator()

    /**
     * Fixes the width to the last measured width and leaves the height unbounded, so the result is
     * the height the text needs under the current maxLines; it also overwrites measuredWidth and
     * measuredHeight.
     */
    private fun getCurrentMeasuredHeight(): Int {
        measure(
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return measuredHeight
    }

    fun collapse(onAnimationEnd: () -> Unit = {}) {
        if (!isAnimating && isExpanded) {
            isAnimating = true

            // measuredHeight here is the expanded height from the last measure, so the animation
            // shrinks from full text height to the stored collapsed height.
            val animContainer = ValueAnimator.ofInt(measuredHeight, collapsedHeight)
            animContainer.addUpdateListener {
                val layoutParams = layoutParams
                // Each frame writes a fixed height into the layout params and reassigns them so
                // the view lays out again; the height stays fixed after the animation ends.
                layoutParams.height = it.animatedValue as Int
                this.layoutParams = layoutParams
            }
            animContainer.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The line limit returns only after shrinking, so all lines stay drawn while
                    // the height animates down.
                    maxLines = collapsedMaxLines
                    isExpanded = false
                    isAnimating = false
                    onAnimationEnd.invoke()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animContainer.interpolator = collapseInterpolator
            animContainer.duration = AnimatingDuration
            animContainer.start()
        }
    }

    fun expand(onAnimationEnd: () -> Unit = {}) {
        if (!isAnimating && !isExpanded) {
            isAnimating = true
            // Order matters: the first measure runs under the collapsed line limit, the second
            // after it is lifted, so 3 lines max on a 10-line text animates from a 3-line height
            // to a 10-line height.
            val animContainer = ValueAnimator.ofInt(
                getCurrentMeasuredHeight().let {
                    collapsedHeight = it
                    collapsedHeight
                },
                let {
                    maxLines = Int.MAX_VALUE
                    getCurrentMeasuredHeight()
                }
            )
            animContainer.addUpdateListener {
                val layoutParams = layoutParams
                layoutParams.height = it.animatedValue as Int
                this.layoutParams = layoutParams
            }
            animContainer.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    isExpanded = true
                    isAnimating = false
                    onAnimationEnd.invoke()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animContainer.interpolator = expandInterpolator
            animContainer.duration = AnimatingDuration
            animContainer.start()
        }
    }

    companion object {
        private const val AnimatingDuration: Long = 250
    }
}
