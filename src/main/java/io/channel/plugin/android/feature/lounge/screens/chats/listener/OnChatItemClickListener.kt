/*
 * Receives taps and long presses on a chat item, given its chat id.
 */
package io.channel.plugin.android.feature.lounge.screens.chats.listener

internal interface OnChatItemClickListener {
    fun onClick(chatId: String)

    fun onLongClick(chatId: String)
}
