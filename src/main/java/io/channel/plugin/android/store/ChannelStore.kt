/*
 * Holds the current Channel in one shared instance from get(). The value is null until one is
 * stored, and reset() sets it back to null.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.Channel
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State

internal class ChannelStore: Store() {
    companion object {
        @JvmStatic
        fun get(): ChannelStore = getInstance(ChannelStore::class.java)
    }

    val channelState: State<Channel?> = State(null)

    override fun reset() {
        channelState.reset()
    }
}
