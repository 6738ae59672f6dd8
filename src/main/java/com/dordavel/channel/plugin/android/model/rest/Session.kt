package com.dordavel.channel.plugin.android.model.rest

/** The user's read state of a chat: [alert] counts the alerting unread messages. */
data class Session(val id: String, val chatId: String, val unread: Int = 0, val alert: Int = 0)
