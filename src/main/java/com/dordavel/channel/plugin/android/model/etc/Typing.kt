/*
 * Immutable typing value.
 */
package com.dordavel.channel.plugin.android.model.etc

/**
 * A typing packet: action is "start" or "stop" for the user chat chatId.
 */
data class Typing(val action: String, val chatId: String) {
    companion object {
        @JvmStatic
        fun create(action: String, chatId: String) = Typing(action, chatId)
    }
}
