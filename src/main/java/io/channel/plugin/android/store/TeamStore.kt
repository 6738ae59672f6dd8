/*
 * Holds teams in an entity map state behind one shared instance from the Store registry, and
 * clears that map on reset.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.Team
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.EntityMapState
import kotlin.jvm.JvmStatic

internal class TeamStore: Store() {
    val teams = EntityMapState<Team>()

    override fun reset() {
        teams.clear()
    }

    companion object {
        @JvmStatic
        fun get() = Store.getInstance(TeamStore::class.java)
    }
}
