/*
 * Holds a collection of Regex values in one shared instance returned by get(). reset() passes the
 * reset on to that collection.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.CollectionState

internal class DocumentStore: Store() {
    companion object {
        @JvmStatic
        fun get(): DocumentStore = getInstance(DocumentStore::class.java)
    }

    val webSiteUrlRegexes = CollectionState<Regex>()

    override fun reset() {
        webSiteUrlRegexes.reset()
    }
}
