/*
 * Binds an app widget row: an icon image inside a card, a title and a description.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.view.base.ChCardView
import io.channel.plugin.android.view.base.ChImageView

class ChViewAppWidgetBinding private constructor(private val root: View) : ViewBinding {
    /**
     * The icon and its card are separate fields, so code can style the card and load the image
     * independently.
     */
    val chIconAppWidget: ChImageView = root.findViewById(R.id.ch_icon_app_widget)
    val chLayoutAppWidgetIcon: ChCardView = root.findViewById(R.id.ch_layout_app_widget_icon)
    val chTextAppWidgetTitle: TextView = root.findViewById(R.id.ch_text_app_widget_title)
    val chTextAppWidgetDescription: TextView = root.findViewById(R.id.ch_text_app_widget_description)

    override fun getRoot(): View = root

    companion object {
        /**
         * All four lookups run in the constructor, so one missing id stops inflate() from
         * returning a binding.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewAppWidgetBinding =
            ChViewAppWidgetBinding(inflateBinding(inflater, R.layout.ch_view_app_widget, parent, attachToRoot))
    }
}
