/*
 * A ChImageView with a themed circular background and an 8dp inner padding. The circle is tinted
 * through backgroundTintList and the icon through setTint, and both colours are resolved in the
 * plug-in's appearance.
 */
package io.channel.plugin.android.view.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.view.base.ChImageView

/**
 * A round button with an icon: setBackColor colours the circle, setContentColor the icon.
 */
class ChIconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChImageView(context, attrs) {
    init {
        // Mutated so that tinting this circle does not change other users of the same drawable.
        background = getThemedDrawable(R.drawable.ch_background_avatar)?.mutate()
        scaleType = ScaleType.CENTER_INSIDE
        // 8dp in pixels, for example 16 px at density 2.
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun setBackColor(colorSpec: ColorSpec) {
        // A single colour for every state of the circle.
        backgroundTintList = ColorStateList.valueOf(getThemedColor(colorSpec))
    }

    fun setContentColor(colorSpec: ColorSpec) {
        setTint(colorSpec)
    }
}
