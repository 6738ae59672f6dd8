/*
 * Base of pending sends: subclasses give the row type, primaryKey and content type. Its fields are
 * read-only, so recreateWithSendingStateOf returns a new item to put in place of this one. A temp
 * message shows unless a subclass overrides shouldShowTempMessage.
 */
package com.dordavel.channel.plugin.android.activity.chat.model

import com.dordavel.channel.plugin.android.activity.chat.type.ContentType
import com.dordavel.channel.plugin.android.enumerate.SendingState

/**
 * Something the user sends, shown until the server has it; requestId tells it apart.
 */
abstract class SendItem(
    val chatId: String?,
    val page: String?,
    val createdAt: Long,
    val requestId: String,
    val state: SendingState,
) : MessageItem {
    abstract val contentType: ContentType

    override val secondaryKey: String
        get() = requestId

    abstract fun recreate(): SendItem

    abstract fun recreateWithSendingStateOf(newState: SendingState): SendItem

    open fun shouldShowTempMessage(): Boolean = true
}
