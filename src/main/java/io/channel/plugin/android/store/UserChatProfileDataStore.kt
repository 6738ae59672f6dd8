/*
 * Holds one profile-data state that starts with an empty property list; reset does nothing, so the
 * value survives Store.destroy.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.open.model.UserChatProfileData
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State
import kotlin.jvm.JvmStatic

internal class UserChatProfileDataStore : Store() {
    val userChatProfile: State<UserChatProfileData> = State(UserChatProfileData(properties = listOf()))

    override fun reset() {}

    companion object {
        @JvmStatic
        fun get() = Store.getInstance(UserChatProfileDataStore::class.java)
    }
}
