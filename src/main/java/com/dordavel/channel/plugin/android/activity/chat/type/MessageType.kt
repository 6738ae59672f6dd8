package com.dordavel.channel.plugin.android.activity.chat.type

/**
 * The kinds of rows in the chat's message list.
 */
enum class MessageType { MESSAGE, SENDING_FILE, FAILED_FILE, HANDLING_BUTTON, LANGUAGE_CHANGE_LOG }
