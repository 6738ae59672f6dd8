/*
 * Holds the AuthTokenEntity map in one shared instance returned by get(). reset() passes the reset
 * on to that map, which is the store's only state.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.model.AuthTokenEntity
import io.channel.plugin.android.store.state.EntityMapState

internal class AuthTokenStore: Store() {
    companion object {
        @JvmStatic
        fun get(): AuthTokenStore = getInstance(AuthTokenStore::class.java)
    }

    val authTokens = EntityMapState<AuthTokenEntity>()

    override fun reset() {
        authTokens.reset()
    }
}
