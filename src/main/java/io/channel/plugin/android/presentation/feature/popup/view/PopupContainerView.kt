/*
 * Hosts up to two popup views, a bubble and a full-screen one, creating each on first use and
 * reusing it afterwards. showPopup may ring an alarm, then shows the view matching the requested
 * Type and hides the other, so only one is visible at a time. Both child views send clicks to the
 * listener given to setListener, which must be called before the first show because the listener
 * is lateinit and is read when a child is created. Close clicks come back to closePopup.
 * updatePopupViewsByAppearance drops both children when the appearance object changes, so the next
 * show builds new ones.
 */
package io.channel.plugin.android.presentation.feature.popup.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.dordavel.channel.plugin.android.action.UserAction
import com.dordavel.channel.plugin.android.global.Api
import com.dordavel.channel.plugin.android.global.PrefSupervisor
import com.dordavel.channel.plugin.android.util.AlarmCenter
import com.dordavel.channel.plugin.android.view.listener.OnPopupClickListener
import io.channel.plugin.android.model.enumerate.AlertLevel
import io.channel.plugin.android.model.etc.PopupMessage
import io.channel.plugin.android.open.model.Appearance
import io.channel.plugin.android.open.option.BubbleOption
import io.channel.plugin.android.presentation.common.message.model.MessageContentItem
import io.channel.plugin.android.store.PopupStore
import io.channel.plugin.android.view.base.ChFrameLayout

internal class PopupContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ChFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Picks which child view showPopup uses; Bubble carries the option that sets the bubble's
     * position after it is shown.
     */
    sealed class Type {
        data class Bubble(val bubbleOption: BubbleOption) : Type()
        object Full : Type()
    }

    private var bubblePopupView: BubblePopupView? = null
    private var fullScreenPopupView: FullScreenPopupView? = null

    /**
     * Compared by reference, so an equal but distinct Appearance instance still counts as a change
     * and resets the views.
     */
    private var latestAppearance: Appearance? = null // To avoid unnecessary view reset.

    private lateinit var listener: OnPopupClickListener

    fun setListener(listener: OnPopupClickListener) {
        this.listener = listener
    }

    private fun showBubblePopup(item: MessageContentItem, option: BubbleOption) {
        fullScreenPopupView?.hide()

        val bubblePopupView =
            this.bubblePopupView ?: BubblePopupView(context).apply {
                // These bound references capture the listener at creation, so a later setListener
                // call does not reach an existing view until it is rebuilt.
                setOnPopupClickListener(listener::onPopupClick)
                setOnActionButtonClickListener(listener::onActionButtonClick)
                setOnPopupCloseButtonClickListener(::closePopup)

                this@PopupContainerView.bubblePopupView = this
                // Added with full width and wrapped height, while the full-screen view below is
                // added with the default layout params.
                this@PopupContainerView.addView(
                    this, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        bubblePopupView.show(item)
        // The position is applied on every show, so each call can place the reused bubble
        // differently.
        bubblePopupView.setPopupPosition(option)
    }

    private fun showFullScreenPopup(item: MessageContentItem) {
        bubblePopupView?.hide()

        val fullScreenPopupView =
            this.fullScreenPopupView ?: FullScreenPopupView(context).apply {
                setOnPopupClickListener(listener::onPopupClick)
                setOnActionButtonClickListener(listener::onActionButtonClick)
                setOnPopupCloseButtonClickListener(::closePopup)

                this@PopupContainerView.fullScreenPopupView = this
                this@PopupContainerView.addView(this)
            }

        fullScreenPopupView.show(item)
    }

    fun closePopup(chatId: String, alertLevel: AlertLevel?) {
        // The stored popup message is cleared before the close is recorded. The read request is
        // skipped only for Alert-level messages; a null level still sends it.
        PopupStore.get().popupMessage.set(null)
        UserAction.closePopUp()
        if (alertLevel != AlertLevel.Alert) {
            Api.read(chatId).call()
        }
        hidePopup()
    }

    fun hidePopup() {
        bubblePopupView?.hide()
        fullScreenPopupView?.hide()
    }

    fun showPopup(
        popupMessage: PopupMessage,
        type: Type
    ) {
        if (PrefSupervisor.isEnabledPopupAlarm(context) && popupMessage.shouldRingAlarm) {
            AlarmCenter.alarm(context, 3000L)
        }

        when (type) {
            is Type.Bubble -> {
                showBubblePopup(popupMessage.item, type.bubbleOption)
            }

            Type.Full -> {
                showFullScreenPopup(popupMessage.item)
            }
        }
    }

    fun updatePopupViewsByAppearance(appearance: Appearance) {
        val isAppearanceUpdated = latestAppearance !== appearance
        if (isAppearanceUpdated) {
            latestAppearance = appearance

            // Removing the children and nulling both references makes the next show create fresh
            // views; any popup now visible disappears at once.
            removeAllViews()
            bubblePopupView = null
            fullScreenPopupView = null
        }
    }

}
