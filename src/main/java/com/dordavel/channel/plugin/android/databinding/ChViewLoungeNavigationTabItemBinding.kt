/*
 * Wraps one lounge navigation tab item layout: an icon, a label, an unread marker and an alert
 * text, each held as the type its id is read as.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.view.textview.ChTextView

class ChViewLoungeNavigationTabItemBinding private constructor(private val root: View) : ViewBinding {
    val chImageTabItem: ImageView = root.findViewById(R.id.ch_image_tab_item)
    val chTextTabItem: ChTextView = root.findViewById(R.id.ch_text_tab_item)
    /**
     * Held as a plain View, so only View members such as visibility are reachable through it.
     */
    val chImageUnread: View = root.findViewById(R.id.ch_image_unread)
    val chTextAlert: TextView = root.findViewById(R.id.ch_text_alert)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewLoungeNavigationTabItemBinding =
            ChViewLoungeNavigationTabItemBinding(inflateBinding(inflater, R.layout.ch_view_lounge_navigation_tab_item, parent, attachToRoot))
    }
}
