/*
 * On update, writes the operating hours and teams as given. It adds the operators to the known
 * managers and also stores them as the operator list.
 */
package com.dordavel.channel.plugin.android.model.repo

import io.channel.plugin.android.model.api.ChannelOperation
import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.model.api.Team
import io.channel.plugin.android.store.ChannelOperationStore
import io.channel.plugin.android.store.ManagerStore
import io.channel.plugin.android.store.TeamStore

/**
 * The channel's operating hours (its default and its teams'), its teams, and the managers on duty.
 */
data class ChannelOperationsRepo(
    val channelOperations: List<ChannelOperation>?,
    val teams: List<Team>?,
    val operators: List<Manager>?,
) : BaseRepo {
    override fun update() {
        ChannelOperationStore.get().channelOperations.set(channelOperations)
        TeamStore.get().teams.set(teams)
        // A null operators list reaches managers.add as null, but operators.set below receives an
        // empty list.
        ManagerStore.get().managers.add(operators)
        ManagerStore.get().operators.set(operators.orEmpty())
    }
}
