/*
 * Binds one autocomplete overlay item, which has a title and a description text.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R

class ChViewAutoCompleteOverlayItemBinding private constructor(private val root: View) : ViewBinding {
    /**
     * Both are plain TextViews; the binding does not set their text or visibility.
     */
    val chTextAutoCompleteOverlayItemTitle: TextView = root.findViewById(R.id.ch_text_auto_complete_overlay_item_title)
    val chTextAutoCompleteOverlayItemDescription: TextView = root.findViewById(R.id.ch_text_auto_complete_overlay_item_description)

    override fun getRoot(): View = root

    companion object {
        /**
         * With a parent and attachToRoot false, the item gets the parent's layout params and stays
         * detached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewAutoCompleteOverlayItemBinding =
            ChViewAutoCompleteOverlayItemBinding(inflateBinding(inflater, R.layout.ch_view_auto_complete_overlay_item, parent, attachToRoot))
    }
}
