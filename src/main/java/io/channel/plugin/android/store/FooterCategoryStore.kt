/*
 * Holds FooterCategory values keyed by String in one shared instance from get(). reset() resets
 * that map.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.FooterCategory
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.KeyMapState

internal class FooterCategoryStore: Store() {
    companion object {
        @JvmStatic
        fun get(): FooterCategoryStore = getInstance(FooterCategoryStore::class.java)
    }

    /**
     * Reads the map's current value each time it is called. It is declared above the property, but
     * it only runs after construction.
     */
    fun isEmpty(): Boolean = footerCategoryMap.get().isEmpty()

    val footerCategoryMap = KeyMapState<String, FooterCategory>()

    override fun reset() {
        footerCategoryMap.reset()
    }
}
