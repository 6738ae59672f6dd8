/*
 * Wraps a layout that is a single TextView and returns it as the root, so callers set text on it
 * directly.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R

class ChPluginItemMessageLanguageChangeBinding private constructor(private val root: TextView) : ViewBinding {
    override fun getRoot(): TextView = root

    companion object {
        /**
         * The cast to TextView throws ClassCastException if the root of the layout has another
         * type.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChPluginItemMessageLanguageChangeBinding =
            ChPluginItemMessageLanguageChangeBinding(inflateBinding(inflater, R.layout.ch_plugin_item_message_language_change, parent, attachToRoot) as TextView)
    }
}
