/*
 * Holds Manager values twice: a keyed entity map in managers and a plain collection in operators,
 * both in one shared instance. reset() resets the map, then the collection.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.CollectionState
import io.channel.plugin.android.store.state.EntityMapState

internal class ManagerStore: Store() {
    companion object {
        @JvmStatic
        fun get(): ManagerStore = getInstance(ManagerStore::class.java)
    }

    val managers = EntityMapState<Manager>()
    val operators = CollectionState<Manager>()

    override fun reset() {
        managers.reset()
        operators.reset()
    }
}
