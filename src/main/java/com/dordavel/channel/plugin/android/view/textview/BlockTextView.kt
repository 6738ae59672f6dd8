/*
 * Renders the blocks as plain text joined by line breaks; any styling a block carries is not
 * shown.
 */
package com.dordavel.channel.plugin.android.view.textview

import android.content.Context
import android.util.AttributeSet
import com.dordavel.channel.plugin.android.model.rest.Block

/**
 * Shows a message's blocks as text, one block a line.
 */
class BlockTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChTextView(context, attrs) {
    fun setBlocks(blocks: List<Block>) {
        // Blocks with a null value are dropped: values "a", null, "b" give "a\nb". An empty list
        // clears the text.
        text = blocks.mapNotNull { it.value }.joinToString("\n")
    }
}
