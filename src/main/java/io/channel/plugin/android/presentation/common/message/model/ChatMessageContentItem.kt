/*
 * Builds a message row for a user chat from the chat and an optional message, and adds an update
 * time and an isAi flag.
 */
package io.channel.plugin.android.presentation.common.message.model

import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.model.rest.UserChat
import io.channel.plugin.android.extension.orElse
import io.channel.plugin.android.model.api.UserChatState
import io.channel.plugin.android.model.api.getPlainText

/**
 * chatId always comes from userChat. With a null message, the other message fields are null,
 * isMessageDeleted is false and timestamp goes through orElse(0). The row is dimmed when the
 * message is deleted or the chat state is Closed, even when there is no message.
 */
class ChatMessageContentItem(
    override val avatarUrl: String?,
    override val name: String?,
    val updatedAt: Long,
    val isAi: Boolean,
    badgeItem: BadgeItem?,
    val userChat: UserChat,
    message: Message?,
): BaseMessageContentItem(
    chatId = userChat.id,
    messageId = message?.id,
    plainText = message?.getPlainText(),
    blocks = message?.blocks,
    files = message?.files,
    webPage = message?.webPage,
    buttons = message?.buttons,
    form = message?.form,
    timestamp = message?.createdAt.orElse(0),
    badgeItem = badgeItem,
    isMessageDeleted = message?.isDeleted == true,
    shouldDim = message?.isDeleted == true || userChat.state == UserChatState.Closed,
    messageMeet = message?.meet,
)
