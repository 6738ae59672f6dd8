/*
 * The greeting is not a stored message, so chatId is empty and messageId null, and its single text
 * block repeats the text. The timestamp is taken at construction.
 */
package io.channel.plugin.android.presentation.common.message.model

import com.dordavel.channel.plugin.android.model.rest.Block
import io.channel.plugin.android.model.entity.ProfileEntity
import io.channel.plugin.android.util.TimeUtils

/**
 * The channel's greeting before any chat, from [profile], dated now.
 */
class WelcomeMessageContentItem(
    profile: ProfileEntity,
    text: String,
) : BaseMessageContentItem(
    chatId = "",
    messageId = null,
    plainText = text,
    blocks = listOf(Block("text", text)),
    files = null,
    webPage = null,
    buttons = null,
    form = null,
    timestamp = TimeUtils.getCurrentTimestamp(),
    badgeItem = null,
    isMessageDeleted = false,
    shouldDim = false,
    messageMeet = null,
) {
    /**
     * Read once at construction, so later changes to the profile are not reflected.
     */
    override val avatarUrl: String? = profile.avatarUrl
    override val name: String? = profile.name
}
