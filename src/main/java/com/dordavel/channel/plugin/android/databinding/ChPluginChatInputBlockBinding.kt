/*
 * Binds the blocked-chat footer layout: a message text and two buttons, new chat and start chat,
 * which are held as plain views.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R

class ChPluginChatInputBlockBinding private constructor(private val root: View) : ViewBinding {
    /**
     * The buttons are typed as View, so without a cast only View members such as click listeners
     * and visibility are available.
     */
    val chButtonChatInputBlockNewChat: View = root.findViewById(R.id.ch_button_chat_input_block_new_chat)
    val chButtonChatInputBlockStartChat: View = root.findViewById(R.id.ch_button_chat_input_block_start_chat)
    val chTextChatInputBlock: TextView = root.findViewById(R.id.ch_text_chat_input_block)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChPluginChatInputBlockBinding =
            ChPluginChatInputBlockBinding(inflateBinding(inflater, R.layout.ch_plugin_chat_input_block, parent, attachToRoot))
    }
}
