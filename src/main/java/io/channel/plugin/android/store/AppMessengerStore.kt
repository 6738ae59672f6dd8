/*
 * Keeps the AppMessenger collection in one shared instance returned by get() through getInstance.
 * reset() hands the reset on to that collection, which is the store's only state.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.model.rest.AppMessenger
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.CollectionState

internal class AppMessengerStore: Store() {
    companion object {
        @JvmStatic
        fun get(): AppMessengerStore = getInstance(AppMessengerStore::class.java)
    }

    val appMessengers = CollectionState<AppMessenger>()

    override fun reset() {
        appMessengers.reset()
    }
}
