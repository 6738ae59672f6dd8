/*
 * Wraps the main chat card layout, giving its BubbleView, its message input button and its manager
 * working state view. The class is internal, so it cannot be used outside this module.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.feature.lounge.screens.home.view.ManagerWorkingStateView
import io.channel.plugin.android.feature.lounge.screens.home.view.MessageInputButton
import io.channel.plugin.android.presentation.common.message.view.BubbleView

internal class ChViewMainChatCardBinding private constructor(private val root: View) : ViewBinding {
    val chViewMainChat: BubbleView = root.findViewById(R.id.ch_view_main_chat)
    val chButtonMessageInputView: MessageInputButton = root.findViewById(R.id.ch_button_message_input_view)
    /**
     * The same view type the welcome chat card binding holds, under a different id.
     */
    val chViewMainChatManagerWorkingState: ManagerWorkingStateView = root.findViewById(R.id.ch_view_main_chat_manager_working_state)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewMainChatCardBinding =
            ChViewMainChatCardBinding(inflateBinding(inflater, R.layout.ch_view_main_chat_card, parent, attachToRoot))
    }
}
