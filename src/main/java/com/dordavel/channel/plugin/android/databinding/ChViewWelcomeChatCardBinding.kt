/*
 * Wraps the welcome chat card layout, giving internal code its message layout, its new chat
 * button, its BubbleView and its manager working state view. Instances come only from inflate, and
 * each view is found once from the root it builds.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.feature.lounge.screens.home.view.ManagerWorkingStateView
import io.channel.plugin.android.presentation.common.message.view.BubbleView
import io.channel.plugin.android.view.button.NewChatButton

internal class ChViewWelcomeChatCardBinding private constructor(private val root: View) : ViewBinding {
    /**
     * Held as a plain View, so callers see only the View members of the message layout, such as
     * visibility.
     */
    val chLayoutWelcomeCardMessage: View = root.findViewById(R.id.ch_layout_welcome_card_message)
    val chButtonWelcomeCardNewChat: NewChatButton = root.findViewById(R.id.ch_button_welcome_card_new_chat)
    val chViewWelcomeChat: BubbleView = root.findViewById(R.id.ch_view_welcome_chat)
    val chViewWelcomeChatManagerWorkingState: ManagerWorkingStateView = root.findViewById(R.id.ch_view_welcome_chat_manager_working_state)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewWelcomeChatCardBinding =
            ChViewWelcomeChatCardBinding(inflateBinding(inflater, R.layout.ch_view_welcome_chat_card, parent, attachToRoot))
    }
}
