/*
 * Holds one shared AlfWarningType value that starts at Auto. get() returns the single instance
 * from the Store base's getInstance, and reset() puts the value back to Auto.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.enumerate.AlfWarningType
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State

internal class AlfWarningStore: Store() {
    companion object {
        @JvmStatic
        fun get(): AlfWarningStore = getInstance(AlfWarningStore::class.java)
    }

    val alfWarningTypeState: State<AlfWarningType> = State(defaultValue = AlfWarningType.Auto)

    override fun reset() {
        alfWarningTypeState.reset()
    }
}
