/*
 * Wraps a layout whose root is a ChEndFlowLayout; the binding has no child fields.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.view.layout.ChEndFlowLayout

class ChPluginItemMessageHandlingButtonBinding private constructor(private val root: ChEndFlowLayout) : ViewBinding {
    override fun getRoot(): ChEndFlowLayout = root

    companion object {
        /**
         * Inflates with a null parent and without the shared helper, so the root gets no layout
         * params from any parent and the caller must attach it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ChPluginItemMessageHandlingButtonBinding =
            ChPluginItemMessageHandlingButtonBinding(inflater.inflate(R.layout.ch_plugin_item_message_handling_button, null, false) as ChEndFlowLayout)
    }
}
