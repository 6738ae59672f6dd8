/*
 * Wraps the chats holder layout and exposes its bubble view so a list item can fill it.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.presentation.common.message.view.BubbleView

class ChHolderChatsBinding private constructor(private val root: View) : ViewBinding {
    /**
     * Looked up once when the binding is built, so later reads reuse the same view instead of
     * searching the tree again.
     */
    val chViewChats: BubbleView = root.findViewById(R.id.ch_view_chats)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChHolderChatsBinding =
            ChHolderChatsBinding(inflateBinding(inflater, R.layout.ch_holder_chats, parent, attachToRoot))
    }
}
