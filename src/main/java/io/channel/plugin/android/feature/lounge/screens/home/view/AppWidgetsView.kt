/*
 * Renders a vertical list of app widget rows with a divider between them.
 * setAppWidgetInstallations throws away all rows and rebuilds one per installation. Each row loads
 * its icon, colors it through Color chosen from the installation's colorVariant, and shows the
 * name and an optional description. A click reports the row's channel and widget ids through
 * onAppWidgetClick.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChViewAppWidgetBinding
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.model.rest.AppWidgetInstallation

import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.view.base.ChLinearLayout

class AppWidgetsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChLinearLayout(context, attrs) {

    /**
     * Each variant pairs a card background color resource with an icon tint resource.
     */
    enum class Color(
        val backgroundColorId: Int,
        val iconColorId: Int,
    ) {
        Default(R.color.ch_bg_black_lighter, R.color.ch_txt_black_darker),
        Red(R.color.ch_bgtxt_red_lightest, R.color.ch_bgtxt_red_normal),
        Orange(R.color.ch_bgtxt_orange_lightest, R.color.ch_bgtxt_orange_normal),
        Yellow(R.color.ch_bgtxt_yellow_lightest, R.color.ch_bgtxt_yellow_normal),
        Olive(R.color.ch_bgtxt_olive_lightest, R.color.ch_bgtxt_olive_normal),
        Green(R.color.ch_bgtxt_green_lightest, R.color.ch_bgtxt_green_normal),
        Cobalt(R.color.ch_bgtxt_cobalt_lightest, R.color.ch_bgtxt_cobalt_normal),
        Purple(R.color.ch_bgtxt_purple_lightest, R.color.ch_bgtxt_purple_normal),
        Pink(R.color.ch_bgtxt_pink_lightest, R.color.ch_bgtxt_pink_normal),
        Navy(R.color.ch_bgtxt_navy_lightest, R.color.ch_bgtxt_navy_normal);

        companion object {
            /**
             * The match ignores case, and a null or unknown value falls back to Default. For
             * example, "RED" gives Red, while "teal" or null gives Default.
             */
            fun fromString(value: String?): Color {
                return values().find { it.name.lowercase() == value?.lowercase() } ?: Default
            }
        }
    }

    /**
     * Read when a row is clicked, not when it is built, so it can be set or replaced after rows
     * exist. While it is null, clicks do nothing.
     */
    var onAppWidgetClick: ((channelId: String, appWidgetId: String) -> Unit)? = null

    init {
        orientation = VERTICAL
        // Dividers appear only between rows, not above the first or below the last.
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = ResourcesCompat.getDrawable(resources, R.drawable.ch_divider_14dp, null)
    }

    fun setAppWidgetInstallations(installations: List<AppWidgetInstallation>) {
        // Clearing first keeps a repeated call from stacking a second copy of every row.
        removeAllViews()
        installations.forEach { installation ->
            val binding =
                ChViewAppWidgetBinding.inflate(LayoutInflater.from(context), null, false)

            with(binding) {
                val color = Color.fromString(installation.colorVariant)

                // If the icon URL fails to load, the bundled widget icon is shown instead.
                GlideManager
                    .with(context)
                    .load(installation.iconUrl)
                    .error(R.drawable.ch_icon_widget)
                    .into(chIconAppWidget)
                chLayoutAppWidgetIcon.setCardBackgroundColor(
                    ColorSpec.Semantic(color.backgroundColorId)
                )
                chIconAppWidget.setTint(
                    ColorSpec.Semantic(color.iconColorId)
                )
                chTextAppWidgetTitle.text = installation.name
                val description = installation.description
                // Visibility is set in both branches, so a row shows the description exactly when
                // it is non-null.
                if (description == null) {
                    chTextAppWidgetDescription.visibility = View.GONE
                } else {
                    chTextAppWidgetDescription.visibility = View.VISIBLE
                    chTextAppWidgetDescription.text = description
                }
                // The lambda captures this installation, so each row reports its own ids.
                root.setOnClickListener {
                    onAppWidgetClick?.invoke(installation.channelId, installation.appWidgetId)
                }
            }

            addView(binding.root)
        }
    }
}
