/*
 * Circular progress indicator that, when inflated, re-reads its indicator color through
 * getThemedColor and passes its attributes to overrideBackground. Colors are set as ColorSpec
 * instead of raw Ints.
 */
package io.channel.plugin.android.view.base

import com.google.android.material.R
import android.content.Context
import android.util.AttributeSet
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.errorprone.annotations.DoNotCall
import io.channel.plugin.android.model.color.ColorSpec

class ChCircularProgressIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.circularProgressIndicatorStyle
) : CircularProgressIndicator(context, attrs, defStyleAttr), ChannelThemedView {

    init {
        if (attrs != null) {
            // To set indicatorColor from attrs, use getThemedColor to interpret ColorSpec
            val indicatorColorSpec = getThemedColor(attrs, R.attr.indicatorColor)
            // Skipped when the attribute yields no spec, so the color set by the superclass
            // constructor stays in place.
            if (indicatorColorSpec != null) {
                setIndicatorColor(indicatorColorSpec)
            }

            overrideBackground(attrs)
        }
    }

    fun setIndicatorColor(colorSpec: ColorSpec) {
        // Passes a single resolved color as the vararg, so a multi-color indicator set earlier is
        // replaced by one color.
        super.setIndicatorColor(getThemedColor(colorSpec))
    }

    @Deprecated(message = "use colorSpec", replaceWith = ReplaceWith("setIndicatorColor(ColorSpec)"))
    @DoNotCall
    override fun setIndicatorColor(vararg indicatorColors: Int) {
        super.setIndicatorColor(*indicatorColors)
    }
}
