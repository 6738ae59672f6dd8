/*
 * Holds a nullable list of Country values in one shared instance. The list is null until one is
 * stored, and reset() sets it back to null.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.model.rest.Country
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State

internal class CountryStore: Store() {
    companion object {
        @JvmStatic
        fun get(): CountryStore = getInstance(CountryStore::class.java)
    }

    val countries: State<List<Country>?> = State(null)

    override fun reset() {
        countries.reset()
    }
}
