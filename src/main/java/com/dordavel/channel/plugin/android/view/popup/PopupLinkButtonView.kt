/*
 * Turns a ChTextView into a button. init sets fixed size rules and a default colour.
 * setPopupButtonColor then swaps colours per variant, resolving them through the themed lookups of
 * ChannelThemedView.
 */
package com.dordavel.channel.plugin.android.view.popup

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import com.dordavel.channel.plugin.android.enumerate.LinkButtonColor
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.model.color.ColorSpec

/**
 * A message's button in a popup: its title on a rounded background of its colour variant.
 */
class PopupLinkButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChTextView(context, attrs) {
    init {
        gravity = Gravity.CENTER
        // dpToPx uses the system density here: at density 2.0, 40dp is 80 px and the 12dp padding
        // is 24 px.
        minHeight = Utils.dpToPx(40f).toInt()
        setPadding(Utils.dpToPx(12f).toInt(), 0, Utils.dpToPx(12f).toInt(), 0)
        // GREY is the variant until a caller picks another.
        setPopupButtonColor(LinkButtonColor.GREY)
    }

    fun setPopupButtonColor(color: LinkButtonColor) {
        // Each call builds a new drawable, so a later variant fully replaces the earlier
        // background, including its 8dp corners.
        background = GradientDrawable().apply {
            cornerRadius = Utils.dpToPx(8f)
            setColor(getThemedColor(ColorSpec.Semantic(color.background)))
        }
        setTextColor(ColorSpec.Semantic(color.text))
    }
}
