/*
 * On update, adds the writers of the messages to the manager and bot stores.
 */
package com.dordavel.channel.plugin.android.model.repo

import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.model.rest.UserChat
import io.channel.plugin.android.model.api.Bot
import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.store.BotStore
import io.channel.plugin.android.store.ManagerStore

/**
 * Messages of a chat, oldest first, with who wrote them (and the chat when it changed).
 */
data class MessagesRepo(
    val messages: List<Message>?,
    val managers: List<Manager>?,
    val bots: List<Bot>?,
    val userChat: UserChat?,
) : BaseRepo {
    /**
     * Update leaves messages and userChat untouched; they stay only in this value.
     */
    override fun update() {
        ManagerStore.get().managers.add(managers)
        BotStore.get().bots.add(bots)
    }
}
