/*
 * Each row's type also picks its view holder in ChatAdapter, so it must match the row's class.
 */
package com.dordavel.channel.plugin.android.activity.chat.model

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType

/**
 * A row of the chat's message list, ordered by primaryKey and told apart by secondaryKey.
 */
interface MessageItem {
    val type: MessageType
    val primaryKey: Long
    val secondaryKey: String
}
