/*
 * Defines the two sides of the home screen's presenter and view pair. The view calls Presenter
 * methods for user actions such as reading all, leaving a chat or triggering an app widget, and
 * for data loads. The presenter reports results back through View callbacks: load states, chat
 * lists, contacts, widget installations and handled actions.
 */
package io.channel.plugin.android.feature.lounge.screens.home

import com.dordavel.channel.plugin.android.model.bundle.LoungeBundleState
import com.dordavel.channel.plugin.android.model.entity.Contact
import com.dordavel.channel.plugin.android.model.entity.LoungeMedia
import com.dordavel.channel.plugin.android.model.rest.AppWidgetInstallation
import io.channel.plugin.android.base.contract.BasePresenterContract
import io.channel.plugin.android.feature.chat.model.ActionHandledResult
import io.channel.plugin.android.feature.chat.model.ActionHandlerErrorType
import io.channel.plugin.android.model.web_view.WamEvent
import io.channel.plugin.android.presentation.common.message.model.ChatMessageContentItem
import io.channel.plugin.android.view.loadingbox.model.LoadState

internal interface HomeScreenContract {

    interface Presenter : BasePresenterContract {

        fun init()

        fun fetchConnect(appMessengerName: String)

        fun readAll()

        fun triggerAppWidget(channelId : String, appWidgetId: String)

        fun handleWamEvent(event: WamEvent, appId: String)

        fun leaveChat(chatId: String)

        fun fetchLoungeMediaData(type: String)

        fun updateLoungeDataState(state: LoungeBundleState)

    }

    interface View {

        /**
         * The Unit payload means only the loading state itself is reported, with no data attached.
         */
        fun onHomeStateChange(
            state: LoadState<Unit>,
        )

        /**
         * mainChatItem is nullable, so the view must cope with having no main chat while still
         * showing the unread list.
         */
        fun onChatsChange(
            mainChatItem: ChatMessageContentItem?,
            unreadChatItems: List<ChatMessageContentItem>,
        )

        /** All of the user's chats, latest first, on every change. */
        fun onUserChatsChange(userChatItems: List<ChatMessageContentItem>)

        fun onContactsChange(contacts: List<Contact>)

        fun onReadingChange(isReading: Boolean)

        fun onWebActionHandled(url: String)

        fun onActionErrorHandled(type: ActionHandlerErrorType)

        fun onConnectFetch(url: String)

        fun onAppWidgetStateChange(appWidgetInstallations: List<AppWidgetInstallation>)

        fun scrollToTop()

        fun onWamActionHandled(result: ActionHandledResult.Success.Wam)

        fun onWamCloseHandled()

        /**
         * Unlike the plain lists in the other callbacks, lounge media arrives wrapped in a
         * LoadState together with its load status.
         */
        fun onLoungeMediaStateChange(
            state: LoadState<List<LoungeMedia>>,
        )

    }
}
