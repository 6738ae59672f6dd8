/*
 * A FlexboxLayout preset in its constructor. The init block runs after FlexboxLayout has read the
 * XML attributes, so these two settings override any given there.
 */
package com.dordavel.channel.plugin.android.view.layout

import android.content.Context
import android.util.AttributeSet
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent

/**
 * Lays its children out in rows that wrap, aligned to the end.
 */
class ChEndFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlexboxLayout(context, attrs) {
    init {
        // WRAP moves a child that does not fit onto a new row.
        flexWrap = FlexWrap.WRAP
        // FLEX_END packs each row toward the end edge.
        justifyContent = JustifyContent.FLEX_END
    }
}
