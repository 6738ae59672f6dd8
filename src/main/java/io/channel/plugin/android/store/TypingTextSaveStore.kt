/*
 * Keeps three maps of pairs behind one shared instance: texts, saved commands and input modes,
 * each pair's first giving its key.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.feature.chat.enumerate.InputMode
import io.channel.plugin.android.model.SavedCommand
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.MapState
import kotlin.jvm.JvmStatic

internal class TypingTextSaveStore : Store() {
    /**
     * Each map takes its key from the value's first, the chat id.
     */
    val savedTexts = MapState<String, Pair<String, String>> { it.first }

    /**
     * Uses the same key rule as savedTexts, so a command and a text for one chat id share a key
     * across the two maps.
     */
    val savedCommands = MapState<String, Pair<String, SavedCommand>> { it.first }

    val savedInputModes = MapState<String, Pair<String, InputMode>> { it.first }

    /**
     * Store.destroy reaches all three maps only through these calls.
     */
    override fun reset() {
        savedTexts.reset()
        savedCommands.reset()
        savedInputModes.reset()
    }

    companion object {
        @JvmStatic
        fun get() = Store.getInstance(TypingTextSaveStore::class.java)
    }
}
