/*
 * Holds the boot and messenger flags and four nullable strings in one shared instance from get().
 * The flags start false and the strings start null.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.BooleanState
import io.channel.plugin.android.store.state.State

internal class GlobalStore: Store() {
    companion object {
        @JvmStatic
        fun get(): GlobalStore = getInstance(GlobalStore::class.java)
    }

    val bootState = BooleanState(false)
    val messengerState = BooleanState(false)
    val jwt = State<String?>(null)
    val veilId = State<String?>(null)
    val socketUrl = State<String?>(null)
    val namespace = State<String?>(null)

    /**
     * bootState is not reset here, so it keeps its value, while jwt, veilId, messengerState,
     * socketUrl and namespace go back to their starting values.
     */
    override fun reset() {
        jwt.reset()
        veilId.reset()
        messengerState.reset()
        socketUrl.reset()
        namespace.reset()
    }
}
