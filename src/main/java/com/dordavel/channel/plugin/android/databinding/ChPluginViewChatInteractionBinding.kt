/*
 * Binds the chat footer, which holds four custom views: a block notice, a retry view, a text input
 * and a command input, plus a layout around the input. The binding finds each of them once and
 * does not choose which one shows.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.feature.chat.view.footer.ChatCommandInputView
import io.channel.plugin.android.feature.chat.view.footer.ChatInputBlockView
import io.channel.plugin.android.feature.chat.view.footer.ChatInputRetryView
import io.channel.plugin.android.feature.chat.view.footer.ChatTextInputView

class ChPluginViewChatInteractionBinding private constructor(private val root: View) : ViewBinding {
    val chViewChatInteractionInputBlock: ChatInputBlockView = root.findViewById(R.id.ch_view_chat_interaction_input_block)
    /**
     * Typed as a plain View, so container members need a cast.
     */
    val chLayoutChatInteractionInput: View = root.findViewById(R.id.ch_layout_chat_interaction_input)
    val chViewChatInteractionInputRetry: ChatInputRetryView = root.findViewById(R.id.ch_view_chat_interaction_input_retry)
    val chViewChatInteractionTextInput: ChatTextInputView = root.findViewById(R.id.ch_view_chat_interaction_text_input)
    /**
     * Internal, unlike the other fields, so code outside this module cannot reach the command
     * input through this binding.
     */
    internal val chViewChatInteractionCommandInput: ChatCommandInputView = root.findViewById(R.id.ch_view_chat_interaction_command_input)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChPluginViewChatInteractionBinding =
            ChPluginViewChatInteractionBinding(inflateBinding(inflater, R.layout.ch_plugin_view_chat_interaction, parent, attachToRoot))
    }
}
