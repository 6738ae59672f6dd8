/*
 * Holds one shared boolean flag for the temporary chat input. It starts false, and reset() puts it
 * back to false.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.BooleanState

internal class ChatStore : Store() {
    companion object {
        @JvmStatic
        fun get(): ChatStore = getInstance(ChatStore::class.java)
    }

    val temporaryInputOpenedState = BooleanState(false)

    override fun reset() {
        temporaryInputOpenedState.reset()
    }
}
