/*
 * Binds the chat command input bar: a blurred background, cancel and execute controls, a progress
 * indicator inside a card, and a flexbox that holds the command items. The class is internal, so
 * only this module can build or read it. All six views are found once from the root at
 * construction.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import com.google.android.flexbox.FlexboxLayout
import io.channel.libs.blurview.BlurView
import io.channel.plugin.android.view.base.ChCardView
import io.channel.plugin.android.view.base.ChCircularProgressIndicator
import io.channel.plugin.android.view.button.ChIconButton

internal class ChPluginChatCommandInputBinding private constructor(private val root: View) : ViewBinding {
    /**
     * Its id is the same one the text input binding uses; each binding searches only its own root,
     * so the two lookups don't clash.
     */
    val chLayoutChatInputBackground: BlurView = root.findViewById(R.id.ch_layout_chat_input_background)
    val chButtonChatCommandInputCancel: View = root.findViewById(R.id.ch_button_chat_command_input_cancel)
    val chButtonChatCommandInputExecute: ChIconButton = root.findViewById(R.id.ch_button_chat_command_input_execute)
    val chProgressChatCommandInputExecute: ChCircularProgressIndicator = root.findViewById(R.id.ch_progress_chat_command_input_execute)
    val chProgressChatCommandInputExecuteLayout: ChCardView = root.findViewById(R.id.ch_progress_chat_command_input_execute_layout)
    val chFlexLayoutChatCommandItems: FlexboxLayout = root.findViewById(R.id.ch_flex_layout_chat_command_items)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChPluginChatCommandInputBinding =
            ChPluginChatCommandInputBinding(inflateBinding(inflater, R.layout.ch_plugin_chat_command_input, parent, attachToRoot))
    }
}
