/*
 * Receives each change of a typing state as one Boolean.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener

fun interface TypingListener {
    fun onTypingStateChange(isTyping: Boolean)
}
