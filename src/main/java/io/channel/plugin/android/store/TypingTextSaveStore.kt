package io.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.MapState
import kotlin.jvm.JvmStatic

internal class TypingTextSaveStore : Store() {
    /**
     * Each map takes its key from the value's c(); the cast throws if that is not a String.
     */
    val savedTexts = MapState<String, Pair<*, *>> { it.first as String }

    val savedCommands = MapState<String, Pair<*, *>> { it.first as String }

    val savedInputModes = MapState<String, Pair<*, *>> { it.first as String }

    override fun reset() {
        savedTexts.reset()
    }

    companion object {
        @JvmStatic
        fun get() = Store.getInstance(TypingTextSaveStore::class.java)
    }
}
