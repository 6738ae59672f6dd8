/*
 * Builds a message row from an optional message plus marketing and alert-level data, with no badge
 * and no dimming.
 */
package io.channel.plugin.android.presentation.common.message.model

import com.dordavel.channel.plugin.android.model.rest.Marketing
import com.dordavel.channel.plugin.android.model.rest.Message
import io.channel.plugin.android.extension.orElse
import io.channel.plugin.android.model.api.getPlainText
import io.channel.plugin.android.model.enumerate.AlertLevel

/**
 * chatId is the message's chatId, or an empty string when the message or its chatId is null.
 * badgeItem is always null and shouldDim is always false, so a deleted message is not dimmed here.
 */
class MessageContentItem(
    override val avatarUrl: String?,
    override val name: String?,
    val marketing: Marketing?,
    val alertLevel: AlertLevel?,
    message: Message?,
): BaseMessageContentItem(
    chatId = message?.chatId.orEmpty(),
    messageId = message?.id,
    plainText = message?.getPlainText(),
    blocks = message?.blocks,
    files = message?.files,
    webPage = message?.webPage,
    buttons = message?.buttons,
    form = message?.form,
    timestamp = message?.createdAt.orElse(0),
    badgeItem = null,
    isMessageDeleted = message?.isDeleted == true,
    shouldDim = false,
    messageMeet = message?.meet,
)
