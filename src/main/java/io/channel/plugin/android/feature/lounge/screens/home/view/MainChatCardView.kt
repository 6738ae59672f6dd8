/*
 * Shows one chat as a card, with a message input button and an operating-status strip beneath it.
 * setItem must run before clicks do anything: it stores the chat id that the click handlers pass
 * to the callback properties and fills the child views. It also binds a chat-operation selector
 * whose callback hides the status strip when it gets null, and otherwise rebuilds it through
 * ManagerWorkingStateView.State.create.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.dordavel.channel.plugin.android.databinding.ChViewMainChatCardBinding
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.AwayOption
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.enumerate.ExpectedResponseDelay
import io.channel.plugin.android.presentation.common.message.model.ChatMessageContentItem
import io.channel.plugin.android.selector.bindChatOperation

internal class MainChatCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
): BaseView<ChViewMainChatCardBinding>(context, attrs, defStyleAttr) {
    /**
     * Stays null until setItem runs, so taps made before that reach no callback.
     */
    private var chatId: String? = null

    var onChatClick: (String) -> Unit = {}
    var onChatLongClick: (String) -> Unit = {}

    init {
        binding.chViewMainChat.setOnClickListener {
            chatId?.let(onChatClick)
        }

        binding.chViewMainChat.setOnLongClickListener {
            chatId?.let(onChatLongClick)
            // Returning true marks the long press as handled, so the plain click listener does not
            // also fire for it.
            true
        }

        // The input button forwards the same chat id to onChatClick, so it opens the chat just as
        // tapping the card does.
        binding.chButtonMessageInputView.setOnClickListener {
            chatId?.let(onChatClick)
        }
    }

    override fun initBinding(): ChViewMainChatCardBinding {
        return ChViewMainChatCardBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override val bindingLifecycle: BindingLifecycle
        get() = BindingLifecycle.VIEW

    fun setItem(messageItem: ChatMessageContentItem) {
        chatId = messageItem.chatId

        binding.chViewMainChat.setItem(messageItem)

        // AI chats get a different placeholder key from ordinary chats.
        binding.chButtonMessageInputView.setButtonTextKey(if(messageItem.isAi) {
            "ch.alf.input_placeholder"
        } else {
            "ch.message_input.placeholder"
        })

        // Operator profile display is off, the operator list is empty, isMultiOperation is false
        // and allowNewChat is true, so create can only return Alf (handlingType "alf"),
        // InOperation.IconType or an OutOfOperation state here. ManagersType and Hidden never come
        // from this call.
        bindChatOperation(messageItem.userChat) {
            if(it == null) {
                binding.chViewMainChatManagerWorkingState.isVisible = false
            } else {
                binding.chViewMainChatManagerWorkingState.isVisible = true
                binding.chViewMainChatManagerWorkingState.setState(
                    ManagerWorkingStateView.State.create(
                        shouldShowOperatorProfile = false,
                        inOperation = it.inOperation,
                        expectedResponseDelay = ExpectedResponseDelay.fromValue(it.expectedResponseDelay),
                        awayOption = AwayOption.fromValue(it.awayOption),
                        nextOperatingAt = it.nextOperatingAt,
                        operator = emptyList(),
                        useAlf = messageItem.userChat.handlingType == "alf",
                        isMultiOperation = false,
                        allowNewChat = true
                    )
                )
            }
        }.bind(this)
    }
}
