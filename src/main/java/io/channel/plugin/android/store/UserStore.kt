/*
 * Holds the current user in a nullable state whose callback compares the old and new values by
 * version.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.model.rest.User
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State
import kotlin.jvm.JvmStatic

internal class UserStore: Store() {
    val user = State<User?>(
        null,
        callback = { old, new ->
            when {
                // The callback gives true when either side is null, and otherwise only when the
                // new version is higher: old 3 and new 4 give true, old 4 and new 4 give false.
                old != null && new != null -> {
                    old.version < new.version
                }
                else -> true
            }
        }
    )

    override fun reset() {
        user.reset()
    }

    companion object {
        @JvmStatic
        fun get() = Store.getInstance(UserStore::class.java)
    }
}
