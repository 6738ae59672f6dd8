/*
 * Binds the full-screen push popup: its content view and two close controls, one typed as
 * CancelButton and one as a plain View.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.presentation.common.message.view.FullScreenPopupContentView
import io.channel.plugin.android.view.button.CancelButton

class ChPluginViewPushFullScreenBinding private constructor(private val root: View) : ViewBinding {
    val chPopupFullScreenPopupContent: FullScreenPopupContentView = root.findViewById(R.id.ch_popup_full_screen_popup_content)
    /**
     * Both close views are exposed; wiring their clicks is left to whoever holds the binding.
     */
    val chImageFullScreenPopupClose: CancelButton = root.findViewById(R.id.ch_image_full_screen_popup_close)
    val chButtonPopupClose: View = root.findViewById(R.id.ch_button_popup_close)

    override fun getRoot(): View = root

    companion object {
        /**
         * The binding is built after the inflate, so its fields always refer to the tree just
         * created.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChPluginViewPushFullScreenBinding =
            ChPluginViewPushFullScreenBinding(inflateBinding(inflater, R.layout.ch_plugin_view_push_full_screen, parent, attachToRoot))
    }
}
