/*
 * Replaces a color's alpha channel with a 0–1 ratio scaled to the 0–255 alpha range.
 */
@file:JvmName("ColorUtils")

package io.channel.plugin.android.util

import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import androidx.core.graphics.ColorUtils

/**
 * Set color's alpha value with applying alpha ratio.
 */
@ColorInt
internal fun @receiver:ColorInt Int.setAlpha(@FloatRange(from = 0.0, to = 1.0) alphaRatio: Double): Int {
    // A ratio outside 0–1 throws IllegalArgumentException.
    require(alphaRatio in 0.0..1.0) {
        "alphaRatio must be between 0.0 and 1.0 [input : $alphaRatio]"
    }

    // Truncates rather than rounds, so 0.5 gives 127 and 1.0 gives 255.
    return ColorUtils.setAlphaComponent(this, (255 * alphaRatio).toInt())
}
