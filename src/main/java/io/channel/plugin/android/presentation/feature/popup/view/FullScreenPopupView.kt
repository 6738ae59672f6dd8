/*
 * Shows a full-screen popup for one message content item. onShow puts the item into the content
 * view, picks the close icon style, wires the tap handlers and sends a view event, and onHide
 * resets the content view. Taps on the content or its media pass the current chatId to the popup
 * listener. Volume and link taps send marketing click events, and a link tap also closes the
 * popup. Action-button taps pass chat, message, marketing and action to the action listener.
 */
package io.channel.plugin.android.presentation.feature.popup.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dordavel.channel.plugin.android.action.MarketingAction
import com.dordavel.channel.plugin.android.action.UserAction
import com.dordavel.channel.plugin.android.databinding.ChPluginViewPushFullScreenBinding
import com.dordavel.channel.plugin.android.model.rest.Marketing
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.enumerate.AlertLevel
import io.channel.plugin.android.presentation.common.message.model.MessageContentItem
import io.channel.plugin.android.presentation.common.message.view.FullScreenPopupContentView
import io.channel.plugin.android.view.button.CancelButton
import kotlin.jvm.JvmOverloads

internal class FullScreenPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePopupView<ChPluginViewPushFullScreenBinding>(context, attrs, defStyleAttr) {
    /**
     * Starts as a no-op, so taps before a listener is set do nothing; it is called only while
     * chatId is non-null.
     */
    private var onPopupClickListener: (chatId: String) -> Unit = {}
    private var onActionButtonClickListener:
            (chatId: String, marketing: Marketing?, messageId: String, action: Action) -> Unit =
            { _, _, _, _ -> }

    override fun initBinding(): ChPluginViewPushFullScreenBinding =
        ChPluginViewPushFullScreenBinding.inflate(LayoutInflater.from(context), this, true)

    // Dark close button when a previewable file or a web page preview is shown, light otherwise
    private fun getCloseButtonColor(item: MessageContentItem): CancelButton.Type =
        item.files
            ?.takeIf { it.isNotEmpty() }
            ?.any { it.isPreviewable }
            ?.takeIf { it }
            ?.let { CancelButton.Type.Dark }
            ?: item.webPage
                ?.previewUrl
                ?.let { CancelButton.Type.Dark }
            ?: CancelButton.Type.Light

    /**
     * Runs on every onShow so the handlers capture the current item and its marketing; chatId
     * itself is read when a tap happens.
     */
    private fun setupClickListeners(item: MessageContentItem) {
        binding.chPopupFullScreenPopupContent.setOnClickListener {
            chatId?.let { onPopupClickListener.invoke(it) }
        }

        val marketing = item.marketing

        binding.chPopupFullScreenPopupContent.setOnContentItemClickListener { contentItem ->
            when (contentItem) {
                FullScreenPopupContentView.ContentItem.Media -> {
                    chatId?.let { onPopupClickListener.invoke(it) }
                }

                FullScreenPopupContentView.ContentItem.Volume -> {
                    // A volume tap is logged as a click with no link and leaves the popup open.
                    MarketingAction.sendClickEvent(
                        marketing,
                        null,
                        chatId,
                    )
                }

                is FullScreenPopupContentView.ContentItem.Link -> {
                    MarketingAction.sendClickEvent(
                        marketing,
                        contentItem.link,
                        chatId,
                    )
                    // Closes the popup only after the link click has been reported.
                    UserAction.closePopUp()
                }

                is FullScreenPopupContentView.ContentItem.ActionButton -> {
                    // If the chat id, message id or marketing is missing, the tap is dropped; this
                    // shadowing marketing is non-null even though the listener type accepts null.
                    val chatId = chatId ?: return@setOnContentItemClickListener
                    val messageId = item.messageId ?: return@setOnContentItemClickListener
                    val marketing = item.marketing ?: return@setOnContentItemClickListener
                    onActionButtonClickListener.invoke(
                        chatId,
                        marketing,
                        messageId,
                        contentItem.action
                    )
                }
            }
        }
    }

    override fun onHide() {
        binding.chPopupFullScreenPopupContent.reset()
    }

    override fun onShow(item: MessageContentItem) {
        binding.chPopupFullScreenPopupContent.item = item
        // A files list that is empty or has no previewable file falls through to the web page
        // check, so it gives Dark only when previewUrl is set and Light otherwise.
        binding.chImageFullScreenPopupClose.type = getCloseButtonColor(item)
        setupClickListeners(item)
        // Sent each time the popup is shown, after the tap handlers are in place.
        MarketingAction.sendViewEvent(item.marketing, chatId)
    }

    override fun setOnActionButtonClickListener(
        listener: (chatId: String, marketing: Marketing?, messageId: String, action: Action) -> Unit
    ) {
        this.onActionButtonClickListener = listener
    }

    override fun setOnPopupClickListener(listener: (chatId: String) -> Unit) {
        this.onPopupClickListener = listener
    }

    /**
     * Unlike the other setters, this binds the button at once; chatId and alertLevel are read when
     * the button is tapped.
     */
    override fun setOnPopupCloseButtonClickListener(listener: (chatId: String, alertLevel: AlertLevel?) -> Unit) {
        binding.chButtonPopupClose.setOnClickListener {
            chatId?.let { chatId -> listener.invoke(chatId, alertLevel) }
        }
    }
}
