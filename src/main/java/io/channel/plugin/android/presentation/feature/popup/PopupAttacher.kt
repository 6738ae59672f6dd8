/*
 * Registered as activity lifecycle callbacks. On each resume it attaches, or reuses, a tagged
 * PopupContainerView in the activity's content view and subscribes to three stores. A new popup
 * message is shown as it comes. Appearance and messenger-state changes instead restyle the
 * container and show the current message again with its alarm off. On pause the subscriptions are
 * dropped and the container is forgotten, though the view stays in the activity. Only one
 * container and one subscription are live at a time.
 */
package io.channel.plugin.android.presentation.feature.popup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.action.MarketingAction
import com.dordavel.channel.plugin.android.action.UserAction
import com.dordavel.channel.plugin.android.enumerate.LinkType
import com.dordavel.channel.plugin.android.model.rest.Marketing
import com.dordavel.channel.plugin.android.util.Executor
import com.dordavel.channel.plugin.android.view.listener.OnPopupClickListener
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.etc.PopupMessage
import io.channel.plugin.android.open.option.BubbleOption
import io.channel.plugin.android.presentation.feature.popup.view.PopupContainerView
import io.channel.plugin.android.store.AppearanceStore
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.store.PopupStore
import io.channel.plugin.android.store.SettingsStore
import rx.Subscription
import rx.subscriptions.CompositeSubscription

/**
 * Puts a PopupContainerView over each activity of the app while it is resumed, and shows
 * PopupStore's message there while no messenger screen is open; a change of appearance, or a
 * messenger screen opening or closing, rebuilds the popup (without ringing again).
 */
internal class PopupAttacher : Application.ActivityLifecycleCallbacks {
    /**
     * The resumed activity's container, or null between a pause and the next resume.
     */
    private var container: PopupContainerView? = null
    /**
     * The three store subscriptions for the current container, replaced as a whole.
     */
    private var subscription: Subscription? = null

    /** Whether an activity of the app is resumed, so a popup can show over it. */
    val isForeground: Boolean
        get() = container != null

    override fun onActivityResumed(activity: Activity) {
        // An activity with no content view gets no popup.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Looks the container up by TAG, so coming back to an activity reuses the one it already
        // has instead of adding a second.
        val container = content.findViewWithTag<PopupContainerView>(TAG) ?: PopupContainerView(activity).apply {
            tag = TAG
            // Clicks start activities from this activity.
            setListener(PopupClickListener(activity))
            content.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        this.container = container
        // Drops the last container's subscriptions first, so only the resumed activity reacts to
        // store changes.
        subscription?.unsubscribe()
        // A new message is shown as given and may ring. Appearance or messenger-state changes go
        // through reshow, which never rings.
        subscription = CompositeSubscription(
            PopupStore.get().popupMessage.attach { show(container, it) },
            AppearanceStore.get().appearance.attach { reshow(container) },
            GlobalStore.get().messengerState.attach { reshow(container) },
        )
        // Shows any pending message right away on resume, with its alarm off.
        reshow(container)
    }

    override fun onActivityPaused(activity: Activity) {
        subscription?.unsubscribe()
        subscription = null
        // Nulling the container makes isForeground false until the next resume.
        container = null
    }

    private fun reshow(container: PopupContainerView) {
        // Restyles before showing so the popup is drawn in the current appearance. The message is
        // a copy with shouldRingAlarm false.
        container.updatePopupViewsByAppearance(AppearanceStore.getCurrentAppearance())
        show(container, PopupStore.get().popupMessage.get()?.copy(shouldRingAlarm = false))
    }

    private fun show(container: PopupContainerView, message: PopupMessage?) {
        when {
            // Hides the popup when there is no message or when messengerState is true, meaning a
            // messenger screen is open. Otherwise it is full screen or a bubble, and a bubble
            // without a stored option uses a default BubbleOption.
            message == null || GlobalStore.get().messengerState.get() -> container.hidePopup()
            message.isFullScreen -> container.showPopup(message, PopupContainerView.Type.Full)
            else -> container.showPopup(
                message,
                PopupContainerView.Type.Bubble(SettingsStore.get().bubbleOptionState.get() ?: BubbleOption())
            )
        }
    }

    /** A tap opens the chat; a button opens its web link, or the chat, which runs the others. */
    private class PopupClickListener(private val activity: Activity) : OnPopupClickListener {
        override fun onPopupClick(chatId: String) {
            // Closes the popup first, then opens the chat when chatIntent gives an intent.
            UserAction.closePopUp()
            ChannelIO.chatIntent(activity, chatId)?.let(activity::startActivity)
        }

        override fun onActionButtonClick(chatId: String, marketing: Marketing?, messageId: String, action: Action) {
            // A web action closes the popup, sends the marketing click with its URL and opens the
            // link. Any other action just opens the chat.
            if (action is Action.Web) {
                UserAction.closePopUp()
                MarketingAction.sendClickEvent(marketing, action.url, chatId)
                Executor.executeLinkAction(activity, action.url, LinkType.URL)
            } else {
                onPopupClick(chatId)
            }
        }
    }

    /**
     * The interface requires these; they have nothing to do.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    private companion object {
        /**
         * Marks the container so a resumed activity can find it again.
         */
        const val TAG = "ch_popup_container"
    }
}
