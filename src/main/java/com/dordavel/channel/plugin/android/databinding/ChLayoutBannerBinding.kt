/*
 * Gives typed access to the description text and the button of a banner layout.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R

class ChLayoutBannerBinding private constructor(private val root: View) : ViewBinding {
    /**
     * Both fields are resolved in the constructor; a missing id or a mismatched view type makes
     * construction fail.
     */
    val chTextBannerDescription: TextView = root.findViewById(R.id.ch_text_banner_description)
    val chButtonBanner: View = root.findViewById(R.id.ch_button_banner)

    override fun getRoot(): View = root

    companion object {
        /**
         * With attachToRoot, the new root is added to parent before it is wrapped; otherwise
         * parent only supplies layout params. A null parent with attachToRoot true throws.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChLayoutBannerBinding =
            ChLayoutBannerBinding(inflateBinding(inflater, R.layout.ch_layout_banner, parent, attachToRoot))
    }
}
