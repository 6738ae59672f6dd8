/*
 * Receives the chat input's text each time its state changes.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.view

fun interface ChatInputStateChangedListener {
    fun onChatInputStateChanged(text: String)
}
