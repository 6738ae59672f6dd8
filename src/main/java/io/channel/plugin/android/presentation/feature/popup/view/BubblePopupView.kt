/*
 * Fills a bubble-style popup from a message item and places it at the top or bottom of its parent.
 * onShow shows the content card only when the item has popup contents, and the form section only
 * when it has a form. It also wires link and action-button clicks. Click handlers read chatId at
 * click time, not at show time, so clicks after hide are dropped. setPopupPosition is called apart
 * from show and only has an effect once the view has FrameLayout layout params.
 */
package io.channel.plugin.android.presentation.feature.popup.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.action.MarketingAction
import com.dordavel.channel.plugin.android.action.UserAction
import com.dordavel.channel.plugin.android.databinding.ChPluginViewPushBubbleBinding
import com.dordavel.channel.plugin.android.model.rest.Marketing
import com.dordavel.channel.plugin.android.util.Utils
import io.channel.plugin.android.enumerate.BubblePosition
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.enumerate.AlertLevel
import io.channel.plugin.android.open.option.BubbleOption
import io.channel.plugin.android.presentation.common.message.model.MessageContentItem
import io.channel.plugin.android.presentation.common.message.view.hasNoPopUpContents

internal class BubblePopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
): BasePopupView<ChPluginViewPushBubbleBinding>(context, attrs, defStyleAttr) {
    /**
     * Starts as a no-op, so action clicks before a listener is set do nothing.
     */
    private var actionButtonClickListener: (String, Marketing?, String, Action) -> Unit = { _, _, _, _ -> }

    override fun initBinding(): ChPluginViewPushBubbleBinding
        = ChPluginViewPushBubbleBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Nothing extra to clear, because the base class already resets the shared state.
     */
    override fun onHide() {
    }

    override fun onShow(item: MessageContentItem) {
        binding.chCardBubblePopupContents.apply {
            if (item.hasNoPopUpContents.not()) {
                isVisible = true
                binding.chViewBubblePopup.setItem(item)
                // A link click records a marketing click event and then closes the popup.
                binding.chViewBubblePopup.setOnLinkClickListener {
                    MarketingAction.sendClickEvent(item.marketing, it, chatId)
                    UserAction.closePopUp()
                }
                // The click is forwarded only when chatId, the item's message id and the action
                // are all non-null; otherwise it returns silently.
                binding.chViewBubblePopup.setOnActionButtonClickListener {
                    val chatId = chatId ?: return@setOnActionButtonClickListener
                    val messageId = item.messageId ?: return@setOnActionButtonClickListener
                    val marketing = item.marketing
                    actionButtonClickListener.invoke(chatId, marketing, messageId, it ?: return@setOnActionButtonClickListener)
                }
            } else {
                isVisible = false
            }
        }

        binding.chLayoutBubblePopupForm.apply {
            val form = item.form
            if (form != null) {
                isVisible = true
                binding.chFormBubblePopup.setItem(form, null)
            } else {
                isVisible = false
            }
        }
    }

    override fun setOnActionButtonClickListener(listener: (String, Marketing?, String, Action) -> Unit) {
        this.actionButtonClickListener = listener
    }

    /**
     * The handler is attached to the root view right away, but it passes the chat id on only while
     * chatId is set.
     */
    override fun setOnPopupClickListener(listener: (String) -> Unit) {
        binding.chRootBubblePopup.setOnClickListener {
            chatId?.let(listener::invoke)
        }
    }

    override fun setOnPopupCloseButtonClickListener(listener: (String, AlertLevel?) -> Unit) {
        binding.chButtonPopUpClose.setOnClickListener {
            chatId?.let { listener(it, alertLevel) }
        }
    }

    fun setPopupPosition(bubbleOption: BubbleOption?) {
        // A null option falls back to a default BubbleOption.
        val option = bubbleOption ?: BubbleOption()

        // If either view lacks FrameLayout params, the method returns before changing anything.
        val layoutParams = layoutParams as? FrameLayout.LayoutParams ?: return
        val containerParams = binding.chLayoutBubblePopupContainer.layoutParams as? FrameLayout.LayoutParams ?: return

        // The view's own horizontal margins are copied onto the container, so only the vertical
        // margin comes from the option.
        val left = layoutParams.leftMargin
        val right = layoutParams.rightMargin
        val paddingPx = Utils.dpToPx(4f)

        when (option.position) {
            BubblePosition.TOP -> {
                layoutParams.gravity = Gravity.TOP
                // The Y margin is truncated by toInt, so 24.7 pixels gives a top margin of 24. The
                // 4dp padding goes on the bottom, the side away from the top edge.
                containerParams.setMargins(left, option.pixelsYMargin.toInt(), right, 0)
                binding.chLayoutBubblePopupContainer.setPadding(0, 0, 0, paddingPx.toInt())
                binding.chLayoutPopupGradient.background = getThemedDrawable(
                    R.drawable.ch_plugin_background_popup_gradient_black_top_bottom
                )
            }
            BubblePosition.BOTTOM -> {
                layoutParams.gravity = Gravity.BOTTOM
                containerParams.setMargins(left, 0, right, option.pixelsYMargin.toInt())
                binding.chLayoutBubblePopupContainer.setPadding(0, paddingPx.toInt(), 0, 0)
                binding.chLayoutPopupGradient.background = getThemedDrawable(
                    R.drawable.ch_plugin_background_popup_gradient_black_bottom_top
                )
            }
        }

        // Assigning the params back applies the changed gravity and margins.
        this.layoutParams = layoutParams
        binding.chLayoutBubblePopupContainer.layoutParams = containerParams
    }
}
