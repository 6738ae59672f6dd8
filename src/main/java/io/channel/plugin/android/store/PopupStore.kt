/*
 * Holds one nullable PopupMessage in one shared instance. reset() sets it back to null.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.etc.PopupMessage
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State

internal class PopupStore: Store() {
    companion object {
        @JvmStatic
        fun get(): PopupStore = getInstance(PopupStore::class.java)
    }

    /**
     * The lambda takes the old value o and the new value n. When both are present, it returns true
     * only if n.priority >= o.priority, so 3 over 2 is true and 1 over 2 is false. If either is
     * null, it returns true.
     */
    val popupMessage = State<PopupMessage?>(null) { o, n ->
        if (o != null && n != null) {
            n.priority >= o.priority
        } else true
    }

    override fun reset() {
        popupMessage.reset()
    }
}
