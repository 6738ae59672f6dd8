/*
 * Wraps the expandable text banner layout, holding its button text view and its
 * ExpandableTextView, both found once from the root that inflate produces.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.feature.chat.view.ExpandableTextView

class ChViewExpandableTextBannerBinding private constructor(private val root: View) : ViewBinding {
    val chButtonExpandableTextBanner: ChTextView = root.findViewById(R.id.ch_button_expandable_text_banner)
    /**
     * Internal, unlike the public class and its button, so only code in this module can reach the
     * expandable text view through the binding.
     */
    internal val chTextExpandableTextBanner: ExpandableTextView = root.findViewById(R.id.ch_text_expandable_text_banner)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewExpandableTextBannerBinding =
            ChViewExpandableTextBannerBinding(inflateBinding(inflater, R.layout.ch_view_expandable_text_banner, parent, attachToRoot))
    }
}
