/*
 * Holds a long state that starts at 0; reset does nothing, so the value survives Store.destroy,
 * which only calls reset.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State
import kotlin.jvm.JvmStatic

internal class TimerStore : Store() {
    val now: State<Long> = State(0L)

    override fun reset() {}

    companion object {
        @JvmStatic
        fun get() = Store.getInstance(TimerStore::class.java)
    }
}
