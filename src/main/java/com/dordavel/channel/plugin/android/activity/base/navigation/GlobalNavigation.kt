/*
 * A horizontal bar whose bold title stretches across the free width, so icon buttons added later
 * sit at the right end. Every button click goes to the one listener with the button's enum value,
 * so the owner decides what EXIT does. The title is set by key through setTitleKey.
 */
package com.dordavel.channel.plugin.android.activity.base.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.view.base.ChImageView
import io.channel.plugin.android.view.base.ChLinearLayout

/**
 * A messenger screen's top bar: its title and buttons.
 */
class GlobalNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChLinearLayout(context, attrs) {
    /**
     * Each button kind carries its icon, and EXIT is the only kind.
     */
    enum class Button(@DrawableRes val iconRes: Int) {
        EXIT(R.drawable.ch_icon_cancel),
    }

    /**
     * Holds one listener, which a later set replaces. Clicks before any listener is set do
     * nothing.
     */
    private var listener: OnGlobalNavigationButtonClickListener? = null

    private val title = ChTextView(context).apply {
        textSize = 20f
        setTypeface(typeface, android.graphics.Typeface.BOLD)
        setTextColor(ColorSpec.Semantic(R.color.ch_txt_primary))
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        // 16 dp on every side, converted to pixels for the screen's density.
        val padding = Utils.dpToPx(16f).toInt()
        setPadding(padding, padding, padding, padding)
        // Width 0 with weight 1 lets the title take whatever width the buttons leave.
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitleKey(key: String) = title.setTextKey(key)

    /**
     * Each call adds one more 24 dp icon after the title and any earlier buttons, so adding the
     * same kind twice shows two icons.
     */
    fun addButton(button: Button) {
        val size = Utils.dpToPx(24f).toInt()
        addView(ChImageView(context).apply {
            setImageResource(button.iconRes)
            setTint(ColorSpec.Semantic(R.color.ch_txt_primary))
            // The enum name doubles as accessibility text, for example "EXIT".
            contentDescription = button.name
            setOnClickListener { listener?.onButtonClick(button) }
        }, LinearLayout.LayoutParams(size, size))
    }

    fun setButtonClickListener(listener: OnGlobalNavigationButtonClickListener) {
        this.listener = listener
    }
}
