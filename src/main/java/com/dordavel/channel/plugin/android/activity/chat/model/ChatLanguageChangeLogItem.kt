/*
 * Chat list entry recording a language change tied to an origin message, holding both the current
 * and the requested language with the languages offered. Its type and secondary key are fixed, and
 * its primary key comes from the origin message's time.
 */
package com.dordavel.channel.plugin.android.activity.chat.model

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType
import com.dordavel.channel.plugin.android.model.rest.Language
import com.dordavel.channel.plugin.android.model.rest.Message

data class ChatLanguageChangeLogItem(
    private val originMessage: Message,
    val actualCurrentLanguageName: String,
    val actualCurrentLanguageCode: String,
    val expectedChangeLanguageCode: String,
    val expectedChangeLanguageName: String,
    val isConfirm: Boolean,
    val availableLanguages: List<Language>,
) : MessageItem {
    override val type: MessageType
        get() = MessageType.LANGUAGE_CHANGE_LOG

    /**
     * One more than the origin message's createdAt, so a message created at 1000 gives this item
     * the key 1001.
     */
    override val primaryKey: Long
        get() = originMessage.createdAt + 1

    override val secondaryKey: String
        get() = MessageType.LANGUAGE_CHANGE_LOG.name
}
