/*
 * Builds one workflow button wholly in its constructor from the text, index and click action it is
 * given; the click calls onClick without arguments, so the caller's lambda must already know which
 * button it stands for.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.model.color.ColorSpec

/**
 * One of a workflow's buttons in the chat: its name in a round outline; index is its place among them.
 */
@SuppressLint("ViewConstructor")
class HandlingButtonView(context: Context, text: String?, index: Int, onClick: () -> Unit) : ChTextView(context) {
    init {
        this.text = text
        tag = index
        setTextColor(ColorSpec.Semantic(R.color.ch_cobalt))
        background = getThemedDrawable(R.drawable.ch_background_round_button)
        val padding = Utils.dpToPx(context, 12f).toInt()
        // Padding and margins derive from one 12 dp unit: if it comes to 24 px, the sides get 24,
        // top and bottom 12 and every margin 8; integer division drops remainders, so 25 px gives
        // 12 and 8.
        setPadding(padding, padding / 2, padding, padding / 2)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(padding / 3, padding / 3, padding / 3, padding / 3)
        }
        setOnClickListener { onClick() }
    }
}
