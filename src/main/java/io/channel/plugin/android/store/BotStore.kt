/*
 * Holds a map of Bot entities and a nullable default bot id in one shared instance. reset() resets
 * the map and then the id.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.Bot
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.EntityMapState
import io.channel.plugin.android.store.state.State

internal class BotStore: Store() {
    companion object {
        @JvmStatic
        fun get(): BotStore = getInstance(BotStore::class.java)
    }

    val bots = EntityMapState<Bot>()
    /**
     * Null until a bot id is stored, and reset() sets it back to null.
     */
    val defaultBotId = State<String?>(null)

    override fun reset() {
        bots.reset()
        defaultBotId.reset()
    }
}
