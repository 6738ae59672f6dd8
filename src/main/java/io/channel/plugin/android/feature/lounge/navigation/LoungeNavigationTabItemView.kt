/*
 * Renders one lounge tab: an icon, a translated label, an alert count and an unread dot. The
 * top-level factory builds the view and fills its icon and label from a screen type.
 * setSelectedIconColor tints the icon and label together by pressed and selected state, and
 * showBadge chooses between the count and the dot.
 */
package io.channel.plugin.android.feature.lounge.navigation

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.DrawableRes

import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChViewLoungeNavigationTabItemBinding
import com.dordavel.channel.plugin.android.util.Utils

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.feature.lounge.screens.LoungeScreenType
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.model.text.TextSpec

import kotlin.jvm.JvmOverloads

/**
 * Shares the class name so callers can build a filled item as if by a constructor, taking the icon
 * and translation key from the screen type.
 */
internal fun LoungeNavigationTabItemView(context: Context, screenType: LoungeScreenType): LoungeNavigationTabItemView {
    return LoungeNavigationTabItemView(context).apply {
        setTabContent(
            screenType.iconDrawableRes,
            screenType.descriptionTranslationKey
        )
    }
}

internal class LoungeNavigationTabItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewLoungeNavigationTabItemBinding>(context, attrs, defStyleAttr) {
    override fun initBinding(): ChViewLoungeNavigationTabItemBinding {
        return ChViewLoungeNavigationTabItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setSelectedIconColor(selectedIconColor: ColorSpec) {
        // The first matching state set wins: pressed takes the chosen colour even on an unselected
        // tab, otherwise unselected takes the dark text colour and selected takes the chosen
        // colour.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_selected)
        )
        val colors = intArrayOf(
            getThemedColor(selectedIconColor),
            getThemedColor(ColorSpec.Semantic(R.color.ch_txt_black_dark)),
            getThemedColor(selectedIconColor)
        )

        val colorStateList = ColorStateList(states, colors)

        // One list serves both views, so the icon and label always change colour together.
        binding.chImageTabItem.setImageTintList(colorStateList)
        binding.chTextTabItem.setTextColor(colorStateList)
    }

    fun setTabContent(@DrawableRes iconRes: Int, descriptionKey: String) {
        binding.apply {
            chImageTabItem.setImageResource(iconRes)
            chTextTabItem.setTextSpec(TextSpec.Translate(descriptionKey))
        }
    }

    fun showBadge(alert: Int, unread: Int) {
        binding.apply {
            // The dot shows only when there is no alert but there are unread items: alert 0 with
            // unread 3 shows the dot, alert 2 with unread 5 shows the count and hides the dot, and
            // 0 with 0 hides both.
            chImageUnread.visibility = if (alert <= 0 && unread > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (alert > 0) {
                chTextAlert.text = Utils.getCount(alert, true)
                chTextAlert.visibility = View.VISIBLE
            } else {
                chTextAlert.visibility = View.GONE
            }
        }
    }
}
