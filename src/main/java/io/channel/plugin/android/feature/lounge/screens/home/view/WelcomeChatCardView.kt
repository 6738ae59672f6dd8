/*
 * Shows a welcome chat card whose message area and new-chat button both report taps through one
 * callback. Once the view is attached to a window, and only outside the layout editor, it binds
 * two selectors with bind(this). The first feeds the welcome message item into the chat view. The
 * second feeds the enabled flag, countdown time and manager working state into the content
 * opacity, the button state and the working-state view.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.core.view.isVisible

import com.dordavel.channel.plugin.android.databinding.ChViewWelcomeChatCardBinding

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.extension.ifTrue
import io.channel.plugin.android.presentation.common.message.model.WelcomeMessageContentItem
import io.channel.plugin.android.selector.bindWelcomeChatCardState
import io.channel.plugin.android.selector.bindWelcomeMessage
import io.channel.plugin.android.view.button.NewChatButton

internal class WelcomeChatCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseView<ChViewWelcomeChatCardBinding>(context, attrs, defStyleAttr) {

    override val bindingLifecycle: BindingLifecycle
        get() = BindingLifecycle.VIEW

    override fun initBinding(): ChViewWelcomeChatCardBinding {
        return ChViewWelcomeChatCardBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Both click listeners read this when a tap happens, so it can be set or replaced after
     * construction; while it is null, taps do nothing.
     */
    var onNewChatClick: (() -> Unit)? = null

    init {
        binding.chLayoutWelcomeCardMessage.setOnClickListener { onNewChatClick?.invoke() }
        binding.chButtonWelcomeCardNewChat.setOnClickListener { onNewChatClick?.invoke() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Skips selector binding in the layout editor preview.
        if (isInEditMode) return

        bindWelcomeMessage { item: WelcomeMessageContentItem? ->
            item ?: return@bindWelcomeMessage
            binding.chViewWelcomeChat.setItem(item)
        }.bind(this)

        bindWelcomeChatCardState { enabled, countDownTime, managerWorkingState ->
            binding.chViewWelcomeChat.setChatItemContentAlpha(ifTrue(enabled, 1f, 0.4f))
            binding.chButtonWelcomeCardNewChat.setState(
                NewChatButton.State.create(
                    enableSendMessage = enabled,
                    countDownTime = countDownTime
                )
            )

            with(binding.chViewWelcomeChatManagerWorkingState) {
                // The Hidden state hides the view; any other state shows it, and the state is then
                // applied on the next line.
                isVisible = managerWorkingState != ManagerWorkingStateView.State.Hidden
            }
            binding.chViewWelcomeChatManagerWorkingState.setState(managerWorkingState)
        }.bind(this)
    }
}
