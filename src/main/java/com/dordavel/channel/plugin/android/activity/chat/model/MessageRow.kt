/*
 * Wraps a server message as a row of type MESSAGE, ordered by its createdAt and told apart by its
 * id, so messages sharing a creation time stay distinct.
 */
package com.dordavel.channel.plugin.android.activity.chat.model

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType
import com.dordavel.channel.plugin.android.model.rest.Message

/**
 * A message of the chat as a row of its list.
 */
data class MessageRow(val message: Message) : MessageItem {
    override val type: MessageType
        get() = MessageType.MESSAGE

    override val primaryKey: Long
        get() = message.createdAt

    override val secondaryKey: String
        get() = message.id
}
