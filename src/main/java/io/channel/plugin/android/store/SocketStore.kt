/*
 * Holds the current SocketStatus in one shared instance from get(). It starts at DISCONNECTED, and
 * reset() puts it back there.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.enumerate.SocketStatus
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.EnumState

internal class SocketStore(): Store() {
    companion object {
        @JvmStatic
        fun get(): SocketStore = getInstance(SocketStore::class.java)
    }

    val socketState = EnumState(SocketStatus.DISCONNECTED)

    override fun reset() {
        socketState.reset()
    }
}
