/*
 * Footer shown when chat input is blocked: it displays the state's message and shows at most one
 * of two buttons, chosen by the state's button type. Taps go to the nullable listener, so they do
 * nothing while no listener is set.
 */
package io.channel.plugin.android.feature.chat.view.footer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatInputBlockActionListener
import com.dordavel.channel.plugin.android.databinding.ChPluginChatInputBlockBinding
import com.dordavel.channel.plugin.android.enumerate.Transition
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.feature.chat.view.footer.ChatInteractionView.State

class ChatInputBlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseView<ChPluginChatInputBlockBinding>(context, attrs) {

    var chatInputBlockActionListener: ChatInputBlockActionListener? = null

    init {
        binding.chButtonChatInputBlockNewChat.setOnClickListener {
            // Passes the fixed value 22 and no transition to the listener.
            chatInputBlockActionListener?.startNewChat(22, Transition.NONE)
        }
        binding.chButtonChatInputBlockStartChat.setOnClickListener {
            chatInputBlockActionListener?.startChatFromWaiting()
        }
    }

    override fun initBinding(): ChPluginChatInputBlockBinding {
        // Inflating with attach set to true adds the layout as a child of this view.
        return ChPluginChatInputBlockBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Sets the visibility of both buttons on every call, so repeated calls never leave a button
     * from an earlier state visible.
     */
    fun setState(state: State.Blocked) {
        with(binding) {
            chTextChatInputBlock.text = state.footerText
            chButtonChatInputBlockNewChat
                .apply {
                    // Only NewChat shows this button; any other type hides it.
                    if (state.buttonType == State.Blocked.ButtonType.NewChat) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
            chButtonChatInputBlockStartChat
                .apply {
                    if (state.buttonType == State.Blocked.ButtonType.StartChat) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
        }
    }
}
