/*
 * Binds the chat text input bar: a blurred background, an edit field, and attach, send and command
 * buttons. Only send is typed as ChIconButton and the field as ChEditText. The other buttons are
 * plain views, so their own APIs need a cast.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.libs.blurview.BlurView
import io.channel.plugin.android.view.base.ChEditText
import io.channel.plugin.android.view.button.ChIconButton

class ChPluginChatTextInputBinding private constructor(private val root: View) : ViewBinding {
    val chLayoutChatInputBackground: BlurView = root.findViewById(R.id.ch_layout_chat_input_background)
    val chButtonChatInputAttach: View = root.findViewById(R.id.ch_button_chat_input_attach)
    val chButtonChatInputSend: ChIconButton = root.findViewById(R.id.ch_button_chat_input_send)
    val chButtonChatInputCommand: View = root.findViewById(R.id.ch_button_chat_input_command)
    /**
     * Resolved with the others when the binding is constructed, so a missing id or a wrong view
     * type fails there rather than at first use.
     */
    val chEditChatInput: ChEditText = root.findViewById(R.id.ch_edit_chat_input)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChPluginChatTextInputBinding =
            ChPluginChatTextInputBinding(inflateBinding(inflater, R.layout.ch_plugin_chat_text_input, parent, attachToRoot))
    }
}
