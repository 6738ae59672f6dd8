/*
 * Card view that, when inflated, re-reads its foreground and card background attributes through
 * the themed lookups of ChannelThemedView. The ColorSpec setters turn a spec into an Int with
 * getThemedColor and pass it straight to the superclass. The Int overrides are deprecated, final
 * and marked DoNotCall.
 */
package io.channel.plugin.android.view.base

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.google.errorprone.annotations.DoNotCall
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.model.resource.DrawableResourceId
import io.channel.plugin.android.model.resource.ResourceId
import androidx.cardview.R

open class ChCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), ChannelThemedView {
    init {
        // Runs after the CardView constructor, so values set here replace the ones it read from
        // the same attributes.
        overrideColors(attrs)
    }

    /**
     * Calls super directly, so the deprecated Int override below is not involved.
     */
    fun setBackgroundColor(colorSpec: ColorSpec) {
        super.setBackgroundColor(getThemedColor(colorSpec))
    }

    fun setCardBackgroundColor(colorSpec: ColorSpec) {
        super.setCardBackgroundColor(getThemedColor(colorSpec))
    }

    @Deprecated(message = "use colorSpec", replaceWith = ReplaceWith("setBackgroundColor(ColorSpec)"))
    @DoNotCall
    final override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
    }

    @Deprecated(message = "use colorSpec", replaceWith = ReplaceWith("setCardBackgroundColor(ColorSpec)"))
    @DoNotCall
    final override fun setCardBackgroundColor(color: Int) {
        super.setCardBackgroundColor(color)
    }

    private fun overrideColors(attributeSet: AttributeSet?) {
        if (attributeSet == null) return
        setForeground(getThemedResourceIdFrom(attributeSet, android.R.attr.foreground))
        val cardBackgroundColor = getThemedColor(attributeSet, R.attr.cardBackgroundColor)
        // When getThemedColor gives null for this attribute, the card becomes transparent rather
        // than keeping the CardView default.
        setCardBackgroundColor(cardBackgroundColor ?: ColorSpec.TRANSPARENT)
    }

    private fun setForeground(resourceId: ResourceId?) {
        // Only a DrawableResourceId is applied. Null or any other ResourceId leaves the current
        // foreground untouched.
        when (resourceId) {
            is DrawableResourceId -> {
                super.setForeground(getThemedDrawable(resourceId.resId))
            }
        }
    }
}
