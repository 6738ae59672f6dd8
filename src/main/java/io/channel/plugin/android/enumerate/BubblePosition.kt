/*
 * The two vertical placements, TOP and BOTTOM, that a bubble can take.
 */
package io.channel.plugin.android.enumerate

enum class BubblePosition {
    TOP,
    BOTTOM
}
