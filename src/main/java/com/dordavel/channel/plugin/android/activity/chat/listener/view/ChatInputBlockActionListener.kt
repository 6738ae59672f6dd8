/*
 * Asks to start a new chat, with request code and transition, or from waiting.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.view

import com.dordavel.channel.plugin.android.enumerate.Transition

interface ChatInputBlockActionListener {
    fun startNewChat(requestCode: Int, transition: Transition)

    fun startChatFromWaiting()
}
