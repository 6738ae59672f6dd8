/*
 * A themed AppCompatTextView. Its XML background and text colour pass through ChannelThemedView,
 * so they follow the plug-in's appearance. Text can be set from a TextSpec or a translation key.
 */
package com.dordavel.channel.plugin.android.view.textview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dordavel.channel.plugin.android.util.ResUtils
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.model.text.TextSpec
import io.channel.plugin.android.model.text.getText
import io.channel.plugin.android.view.base.ChannelThemedView

/**
 * A text view whose text colour and background from XML are resolved in the plug-in's appearance.
 */
open class ChTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr), ChannelThemedView {
    init {
        // Only inflated views have attrs; a view built in code keeps the default colours until
        // setTextColor(ColorSpec) is called.
        if (attrs != null) {
            overrideBackground(attrs)
            // A null result from the themed lookup leaves the colour the superclass already took
            // from XML.
            getThemedStateColorList(attrs, android.R.attr.textColor)?.let { setTextColor(it) }
        }
    }

    fun setTextColor(colorSpec: ColorSpec) {
        // The spec is turned into a single colour int before it reaches the Int overload.
        super.setTextColor(getThemedColor(colorSpec))
    }

    fun setTextSpec(textSpec: TextSpec) {
        // The spec is resolved with this view's context, so that context's locale and resources
        // decide the text.
        text = textSpec.getText(context)
    }

    /** Shows the translation of [key]. */
    fun setTextKey(key: String) = setTextSpec(TextSpec.Translate(key))
}
