/*
 * Merges REST pages and socket updates into per-chat maps, then rebuilds the whole list on every
 * change. Every handle method updates state and ends in produce, so onItems is called
 * synchronously once per call, including on reset. The maps have no locking.
 */
package io.channel.plugin.android.presentation.common.message.producer

import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.model.rest.Session
import com.dordavel.channel.plugin.android.model.rest.UserChat
import io.channel.plugin.android.model.api.Bot
import io.channel.plugin.android.model.api.Channel
import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.model.entity.ProfileEntity
import io.channel.plugin.android.presentation.common.message.model.BadgeItem
import io.channel.plugin.android.presentation.common.message.model.ChatMessageContentItem
import io.channel.plugin.android.store.ChannelStore

/**
 * Keeps the user's chats with their sessions, latest messages and senders, and hands [onItems]
 * the chats as list items, latest first, on every change. A chat shows its latest message's
 * manager or bot, else the default bot, else the channel; its badge counts the alerts, else the
 * unread messages.
 */
internal class ChatMessageItemsProducer(private val onItems: (List<ChatMessageContentItem>) -> Unit) {
    /**
     * Keyed by chat id; insertion order only breaks ties left by the updatedAt sort, which is
     * stable.
     */
    private val userChats = LinkedHashMap<String, UserChat>()
    private val sessions = HashMap<String, Session>()
    /**
     * Holds only the newest message per chat id, as kept by putMessage.
     */
    private val messages = HashMap<String, Message>()
    private val managers = HashMap<String, Manager>()
    private val bots = HashMap<String, Bot>()
    /**
     * Read once at construction; later channel changes come through handleChannel.
     */
    private var channel: Channel? = ChannelStore.get().channelState.get()
    private var defaultBotId: String? = null

    fun handleResponse(userChats: List<UserChat>, sessions: List<Session>, messages: List<Message>, managers: List<Manager>, bots: List<Bot>) {
        userChats.forEach { this.userChats[it.id] = it }
        sessions.forEach { this.sessions[it.chatId] = it }
        messages.forEach(::putMessage)
        managers.forEach { this.managers[it.id] = it }
        bots.forEach { this.bots[it.id] = it }
        produce()
    }

    fun handleUserChatSocketData(userChat: UserChat?, message: Message?, manager: Manager?, bot: Bot?) {
        userChat?.let { userChats[it.id] = it }
        // The chat is already stored here, so null is passed on to avoid storing it twice; socket
        // chat data carries no session.
        handleUserSocketData(null, null, message, manager, bot)
    }

    fun handleUserSocketData(userChat: UserChat?, session: Session?, message: Message?, manager: Manager?, bot: Bot?) {
        userChat?.let { userChats[it.id] = it }
        session?.let { sessions[it.chatId] = it }
        message?.let(::putMessage)
        manager?.let { managers[it.id] = it }
        bot?.let { bots[it.id] = it }
        produce()
    }

    fun handleSession(chatId: String, session: Session?) {
        // A null session removes the chat's entry, so its badge disappears.
        if (session == null) sessions.remove(chatId) else sessions[chatId] = session
        produce()
    }

    fun handleMessage(message: Message) = handleUserSocketData(null, null, message, null, null)

    fun handleManager(manager: Manager) = handleUserSocketData(null, null, null, manager, null)

    fun handleBot(bot: Bot) = handleUserSocketData(null, null, null, null, bot)

    fun handleChannel(channel: Channel) {
        this.channel = channel
        produce()
    }

    fun handleDefaultBotId(defaultBotId: String?) {
        this.defaultBotId = defaultBotId
        produce()
    }

    fun handleUserChatDelete(chatId: String) {
        userChats.remove(chatId)
        produce()
    }

    fun reset() {
        // channel and defaultBotId survive the reset; produce then sends an empty list.
        listOf(userChats, sessions, messages, managers, bots).forEach { it.clear() }
        produce()
    }

    private fun putMessage(message: Message) {
        val chatId = message.chatId ?: return
        // Keeps the newest message by createdAt, with null counting as 0, and ties go to the later
        // arrival. With 100 stored, an incoming 90 is dropped and an incoming 100 replaces it. A
        // message without a chatId is ignored.
        if ((message.createdAt ?: 0) >= (messages[chatId]?.createdAt ?: 0)) messages[chatId] = message
    }

    private fun produce() = onItems(userChats.values.map(::item).sortedByDescending { it.updatedAt })

    private fun item(userChat: UserChat): ChatMessageContentItem {
        val message = messages[userChat.id]
        // A sender that is not loaded yet falls back too: a manager message whose manager is
        // missing shows the default bot, else the channel.
        val sender: ProfileEntity? = when (message?.personType) {
            "manager" -> managers[message.personId]
            "bot" -> bots[message.personId]
            else -> null
        } ?: defaultBotId?.let(bots::get) ?: channel
        val session = sessions[userChat.id]
        // Alert outranks unread: alert 2 with unread 5 gives Alert(2); both at 0, or no session,
        // give no badge.
        val badge = when {
            session == null -> null
            session.alert > 0 -> BadgeItem.Alert(session.alert)
            session.unread > 0 -> BadgeItem.Unread(session.unread)
            else -> null
        }
        // updatedAt takes the later of the chat's update and its latest message, e.g. 100 and 150
        // give 150, with nulls counted as 0.
        return ChatMessageContentItem(
            avatarUrl = sender?.avatarUrl,
            name = sender?.name,
            updatedAt = maxOf(userChat.updatedAt ?: 0, message?.createdAt ?: 0),
            isAi = userChat.handlingType == "alf",
            badgeItem = badge,
            userChat = userChat,
            message = message,
        )
    }
}
