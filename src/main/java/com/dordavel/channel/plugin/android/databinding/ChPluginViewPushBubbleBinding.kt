/*
 * Binds the push bubble popup: a card holding a bubble view and a form section, a close button, an
 * outer container and a gradient layer. The eight views are found once from the root.
 * chRootBubblePopup is a separate lookup from the root field, and it returns the root itself if
 * the id sits on the root.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.presentation.common.message.view.BubbleView
import io.channel.plugin.android.presentation.common.message.view.FormView

class ChPluginViewPushBubbleBinding private constructor(private val root: View) : ViewBinding {
    val chRootBubblePopup: View = root.findViewById(R.id.ch_root_bubble_popup)
    val chCardBubblePopupContents: View = root.findViewById(R.id.ch_card_bubble_popup_contents)
    val chViewBubblePopup: BubbleView = root.findViewById(R.id.ch_view_bubble_popup)
    val chLayoutBubblePopupForm: View = root.findViewById(R.id.ch_layout_bubble_popup_form)
    val chFormBubblePopup: FormView = root.findViewById(R.id.ch_form_bubble_popup)
    val chButtonPopUpClose: View = root.findViewById(R.id.ch_button_pop_up_close)
    val chLayoutBubblePopupContainer: View = root.findViewById(R.id.ch_layout_bubble_popup_container)
    val chLayoutPopupGradient: View = root.findViewById(R.id.ch_layout_popup_gradient)

    override fun getRoot(): View = root

    companion object {
        /**
         * Each call builds a new view tree, so two bindings never share views.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChPluginViewPushBubbleBinding =
            ChPluginViewPushBubbleBinding(inflateBinding(inflater, R.layout.ch_plugin_view_push_bubble, parent, attachToRoot))
    }
}
