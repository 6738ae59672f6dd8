package com.dordavel.channel.plugin.android.model.repo

import io.channel.plugin.android.model.api.ChannelOperation
import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.store.ChannelOperationStore
import io.channel.plugin.android.store.ManagerStore

/** The channel's operations and the managers answering now (operators). */
data class ChannelOperationsRepo(val channelOperations: List<ChannelOperation>?, val operators: List<Manager>?) : BaseRepo {
    override fun update() {
        ChannelOperationStore.get().channelOperations.set(channelOperations.orEmpty())
        ManagerStore.get().managers.add(operators)
        ManagerStore.get().operators.set(operators.orEmpty())
    }
}
