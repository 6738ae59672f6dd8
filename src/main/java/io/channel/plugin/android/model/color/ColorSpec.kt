package io.channel.plugin.android.model.color

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

/**
 * A colour as the plug-in's views take it: a colour resource, resolved in the plug-in's
 * appearance (light or dark), or a fixed ARGB value.
 */
sealed class ColorSpec {
    data class Semantic(@ColorRes val resId: Int) : ColorSpec()

    data class Argb(@ColorInt val colorInt: Int) : ColorSpec()

    companion object {
        @JvmField
        val TRANSPARENT: ColorSpec = Argb(Color.TRANSPARENT)
    }
}
