package io.channel.plugin.android.open.option

import io.channel.plugin.android.enumerate.BubblePosition

/**
 * Where in-app bubble popups show: the screen edge and the distance from it in pixels.
 */
data class BubbleOption(val position: BubblePosition = BubblePosition.TOP, val pixelsYMargin: Float = 0f)
