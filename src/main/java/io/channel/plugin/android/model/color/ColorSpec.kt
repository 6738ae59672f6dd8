/*
 * Colours as a resource id or a fixed ARGB int; TRANSPARENT is a shared Argb with every channel
 * zero.
 */
package io.channel.plugin.android.model.color

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

/**
 * A colour as the plug-in's views take it: a colour resource, resolved in the plug-in's
 * appearance (light or dark), or a fixed ARGB value.
 */
sealed class ColorSpec {
    data class Semantic(@ColorRes val id: Int) : ColorSpec()

    /**
     * withAlpha keeps red, green and blue; alpha is scaled by 255 and truncated, so 0.5 gives 127.
     */
    data class Argb(@ColorInt val colorInt: Int) : ColorSpec() {
        /** This colour with the [alpha] (0 to 1) in place of its own. */
        fun withAlpha(alpha: Double): Argb = Argb(Color.argb((alpha * 255).toInt(), Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt)))
    }

    companion object {
        /**
         * Exposed to Java as a static field, without a getter.
         */
        @JvmField
        val TRANSPARENT: ColorSpec = Argb(Color.TRANSPARENT)
    }
}
