/*
 * Runs the lounge home screen. Server bundles, socket events from RxBus and store values go into a
 * ChatMessageItemsProducer, which hands merged chat items back to handleItems for the view. init
 * must run first, because it sets up the bus listener, the default-bot binding and the collector
 * of action results. updateLoungeDataState switches the screen between loading, idle and error and
 * starts media fetches. The other methods make one-off API calls or pass web-app events and widget
 * triggers to ActionHandler inside presenterScope. mainChatId is shared state: it is set in init
 * and on user socket events, and read in handleItems.
 */
package io.channel.plugin.android.feature.lounge.screens.home

import com.dordavel.channel.plugin.android.bind.BindAction
import com.dordavel.channel.plugin.android.global.Api
import com.dordavel.channel.plugin.android.global.RxBus
import com.dordavel.channel.plugin.android.model.bundle.LoungeBundleState
import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.store.binder.Binder1
import com.dordavel.channel.plugin.android.util.TimeUtils

import io.channel.plugin.android.base.presenter.BasePresenter
import io.channel.plugin.android.feature.chat.model.ActionHandledResult
import io.channel.plugin.android.feature.chat.usecase.ActionHandler
import io.channel.plugin.android.feature.lounge.screens.home.binder.AppMessengerBinder
import io.channel.plugin.android.model.api.Bot
import io.channel.plugin.android.model.api.Channel
import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.model.response.ChatSessionBus
import io.channel.plugin.android.model.socket.UserChatSocketData
import io.channel.plugin.android.model.socket.UserSocketData
import io.channel.plugin.android.model.web_view.WamEvent
import io.channel.plugin.android.presentation.common.message.model.ChatMessageContentItem
import io.channel.plugin.android.presentation.common.message.producer.ChatMessageItemsProducer
import io.channel.plugin.android.store.BotStore
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.UserStore
import io.channel.plugin.android.util.AppearanceProvider
import io.channel.plugin.android.view.loadingbox.model.ErrorState
import io.channel.plugin.android.view.loadingbox.model.IdleState
import io.channel.plugin.android.view.loadingbox.model.LoadingState

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.milliseconds

internal class HomeScreenPresenter(
    val view: HomeScreenContract.View,
    private val canCall: Boolean,
    appearanceProvider: AppearanceProvider
) : BasePresenter(), HomeScreenContract.Presenter {
    /**
     * Id of the user's main chat, used by handleItems to pull that chat out of the list; stays
     * null until init reads the user store.
     */
    private var mainChatId: String? = null
    /**
     * handleItems is passed as the producer's callback, so item lists come back through it.
     */
    private val producer = ChatMessageItemsProducer(::handleItems)
    /**
     * Bound to this presenter as soon as it is built; handleItems later tells it whether a main
     * chat is visible, and contact changes go straight to the view.
     */
    private val appMessengerBinder = AppMessengerBinder(canCall, view::onContactsChange)
        .also { it.bind(this) }
    private val actionHandler = ActionHandler(appearanceProvider)

    override fun init() {
        // Sends the default bot id from BotStore to the producer, tracked under BIND_BOT.
        Binder1(BotStore.get().defaultBotId)
            .bind(producer::handleDefaultBotId)
            .bind(this, BindAction.BIND_BOT)

        mainChatId = UserStore.get().user.get()?.mainChatId

        // Dispatches bus events by runtime type; any type not listed here is ignored.
        RxBus.bind({
            when (it) {
                is UserChatSocketData -> producer.handleUserChatSocketData(it.userChat, it.message, it.manager, it.bot)
                is ChatSessionBus -> {
                    // A removed session is sent as null so the producer can clear the session for
                    // that chat id.
                    if (it.removed) {
                        producer.handleSession(it.session.chatId, null)
                    } else {
                        producer.handleSession(it.session.chatId, it.session)
                    }
                }
                is Message -> producer.handleMessage(it)
                is Manager -> producer.handleManager(it)
                is Bot -> producer.handleBot(it)
                is Channel -> producer.handleChannel(it)
                is UserSocketData -> {
                    // Updated before forwarding, so the next handleItems call uses the new main
                    // chat; when userChat is null, only this field changes.
                    mainChatId = it.user.mainChatId

                    if (it.userChat != null) {
                        producer.handleUserSocketData(it.userChat, it.session, it.message, it.manager, it.bot)
                    }
                }
            }
        }, this)

        // Maps action results to view callbacks; results that match no listed case are dropped,
        // and collection lasts as long as presenterScope.
        actionHandler.actionHandledSharedFlow.onEach {
            when (it) {
                is ActionHandledResult.Success.Web -> view.onWebActionHandled(it.url)
                is ActionHandledResult.Success.Wam -> view.onWamActionHandled(it)
                is ActionHandledResult.Close -> view.onWamCloseHandled()
                is ActionHandledResult.Fail.Error -> view.onActionErrorHandled(it.type)
                else -> Unit
            }
        }.launchIn(presenterScope)
    }

    override fun updateLoungeDataState(state: LoungeBundleState) {
        when (state) {
            is LoungeBundleState.Idle -> {
                // Idle carries a full snapshot, handed to the producer in one call.
                producer.handleResponse(
                    userChats = state.userChats,
                    sessions = state.sessions,
                    messages = state.messages,
                    managers = state.managers,
                    bots = state.bots
                )

                // One fetch per listed media type; fetchLoungeMediaData acts only on "instagram".
                state.loungeMediaTypes.forEach { type ->
                    fetchLoungeMediaData(type)
                }

                view.onAppWidgetStateChange(state.appWidgetInstallations)
                view.onHomeStateChange(IdleState(Unit))
            }
            LoungeBundleState.Loading -> {
                // Cancels media requests still in flight and clears the producer, so results from
                // before the reload cannot reach the view.
                unbind(BindAction.GET_LOUNGE_MEDIA)
                producer.reset()
                view.scrollToTop()
                view.onHomeStateChange(LoadingState)
            }
            is LoungeBundleState.Error -> {
                view.onHomeStateChange(ErrorState(state.error))
            }
        }
    }

    override fun readAll() {
        // A second call while READ_CHATS is running does nothing; the reading flag is cleared when
        // the request completes.
        if (!isRunning(BindAction.READ_CHATS)) {
            view.onReadingChange(true)
            Api.readAll()
                .onComplete { view.onReadingChange(false) }
                .call()
                .bind(this, BindAction.READ_CHATS)
        }
    }

    override fun leaveChat(chatId: String) {
        // The chat is removed locally only after the server call succeeds.
        Api.leaveUserChat(chatId)
            .callWithoutResult { producer.handleUserChatDelete(chatId) }
            .bind(this)
    }

    override fun fetchConnect(appMessengerName: String) {
        // A response without a uri leaves the view unchanged.
        Api.getMessengerConnect(appMessengerName)
            .call { it.uri?.let(view::onConnectFetch) }
            .bind(this)
    }

    override fun fetchLoungeMediaData(type: String) {
        // Without a channel in ChannelStore nothing happens; the view sees LoadingState first,
        // then IdleState or ErrorState.
        ChannelStore.get().channelState.get()?.let { channel ->
            if (type == "instagram") {
                view.onLoungeMediaStateChange(LoadingState)
                Api.getLoungeMedia(channel.id, listOf(type))
                    .onError { view.onLoungeMediaStateChange(ErrorState(it)) }
                    .call {
                        view.onLoungeMediaStateChange(IdleState(it.loungeMedia))
                    }.bind(this, BindAction.GET_LOUNGE_MEDIA)
            }
        }
    }

    override fun handleWamEvent(event: WamEvent, appId: String) {
        presenterScope.launch {
            // If either the channel or the user is missing, the coroutine ends without handling
            // the event; chatId is null because this screen is not inside a chat.
            val channelId = ChannelStore.get().channelState.get()?.id ?: return@launch
            val userId = UserStore.get().user.get()?.id ?: return@launch
            actionHandler.handleWamEvent(
                channelId = channelId,
                userId = userId,
                chatId = null,
                appId = appId,
                wamEvent = event
            )
        }
    }

    override fun triggerAppWidget(channelId: String, appWidgetId: String) {
        presenterScope.launch {
            // Without a user id, the trigger is dropped.
            val userId = UserStore.get().user.get()?.id ?: return@launch
            actionHandler.triggerAppWidget(
                channelId = channelId,
                userId = userId,
                appWidgetId = appWidgetId
            )
        }
    }

    /**
     * Example: if now is day 100, an item updated on day 75 is kept and one from day 65 is
     * dropped. The item whose chatId equals mainChatId becomes the main chat. Of the remaining
     * items, those with a badge are kept, and only the first four in producer order are used.
     */
    private fun handleItems(list: List<ChatMessageContentItem>) {
        // Only chats updated within the last 30 days are shown
        val filteredList = list
            .filter { it.updatedAt.milliseconds >= TimeUtils.getCurrentTime().milliseconds - 30.days }
        val mainChat = filteredList.find { it.chatId == mainChatId }
        val chatsList = filteredList
            .filter { it.badgeItem != null && it.chatId != mainChatId }.take(4)
        appMessengerBinder.setHasMainChat(mainChat != null)
        view.onChatsChange(mainChat, chatsList)
        // Receives the unfiltered list, including chats older than 30 days and the main chat.
        view.onUserChatsChange(list)
    }
}
