/*
 * Binds the chats screen loading layout and exposes only its global navigation view.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation

class ChViewChatsScreenLoadingBinding private constructor(private val root: View) : ViewBinding {
    /**
     * GlobalNavigation is found once under the root; the binding does not configure it.
     */
    val chGnbChatsScreenLoading: GlobalNavigation = root.findViewById(R.id.ch_gnb_chats_screen_loading)

    override fun getRoot(): View = root

    companion object {
        /**
         * inflate() with attachToRoot true needs a non-null parent; otherwise parent may be null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewChatsScreenLoadingBinding =
            ChViewChatsScreenLoadingBinding(inflateBinding(inflater, R.layout.ch_view_chats_screen_loading, parent, attachToRoot))
    }
}
