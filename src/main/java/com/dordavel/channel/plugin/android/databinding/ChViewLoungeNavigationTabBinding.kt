/*
 * Wraps the lounge navigation tab layout, holding its BlurView background and its Material
 * TabLayout, each found once from the root that inflate returns.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import com.google.android.material.tabs.TabLayout
import io.channel.libs.blurview.BlurView

class ChViewLoungeNavigationTabBinding private constructor(private val root: View) : ViewBinding {
    val chViewNavigationBackground: BlurView = root.findViewById(R.id.ch_view_navigation_background)
    /**
     * A Material TabLayout; the binding creates no tabs in it.
     */
    val chNavigationTab: TabLayout = root.findViewById(R.id.ch_navigation_tab)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewLoungeNavigationTabBinding =
            ChViewLoungeNavigationTabBinding(inflateBinding(inflater, R.layout.ch_view_lounge_navigation_tab, parent, attachToRoot))
    }
}
