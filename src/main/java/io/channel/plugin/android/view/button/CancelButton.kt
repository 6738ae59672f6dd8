/*
 * A close icon whose type setter swaps the background and tint together. The initializer assigns
 * Light explicitly, so the setter's styling runs at creation.
 */
package io.channel.plugin.android.view.button

import android.content.Context
import android.util.AttributeSet
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.view.base.ChImageView

/**
 * A close button: Dark (a dark circle, for over media) or Light.
 */
class CancelButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChImageView(context, attrs) {
    enum class Type { Dark, Light }

    var type: Type = Type.Light
        set(value) {
            field = value
            // Light has no background; Dark takes the themed dark circle.
            background = if (value == Type.Dark) getThemedDrawable(R.drawable.ch_background_cancel_dark) else null
            setTint(ColorSpec.Semantic(if (value == Type.Dark) R.color.ch_white else R.color.ch_txt_secondary))
        }

    init {
        setImageResource(R.drawable.ch_icon_cancel)
        // A property's default value does not run its setter, so this assignment applies Light's
        // tint.
        type = Type.Light
    }
}
