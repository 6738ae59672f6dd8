/*
 * Holds the current page name, an applied flag and a default activity name in one shared instance
 * from get().
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.BooleanState
import io.channel.plugin.android.store.state.State

internal class PageStore: Store() {
    companion object {
        @JvmStatic
        fun get(): PageStore = getInstance(PageStore::class.java)
    }

    val page = State<String?>(null)
    val isPageApplied = BooleanState(false)
    val defaultTrackActivityName = State<String?>(null)

    /**
     * Nothing is reset here, so all three values keep their contents when reset() runs.
     */
    override fun reset() { }
}
