/*
 * On update, writes a boot response's session token, socket address, channel and user into their
 * stores.
 */
package com.dordavel.channel.plugin.android.model.repo

import com.dordavel.channel.plugin.android.model.rest.User
import io.channel.plugin.android.model.api.Channel
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.store.UserStore

data class BootRepo(val channel: Channel, val user: User, val sessionJwt: String?, val socketUrl: String?) : BaseRepo {
    override fun update() {
        GlobalStore.get().jwt.set(sessionJwt)
        GlobalStore.get().socketUrl.set(socketUrl)
        ChannelStore.get().channelState.set(channel)
        UserStore.get().user.set(user)
        // Set last, once the session, channel and user values are already stored.
        GlobalStore.get().bootState.set(true)
    }
}
