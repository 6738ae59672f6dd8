/*
 * On update, puts the messenger list into AppMessengerStore; a null list is stored as empty.
 */
package com.dordavel.channel.plugin.android.model.repo

import com.dordavel.channel.plugin.android.model.rest.AppMessenger
import io.channel.plugin.android.store.AppMessengerStore

data class AppMessengersRepo(val appMessengers: List<AppMessenger>?) : BaseRepo {
    override fun update() {
        AppMessengerStore.get().appMessengers.set(appMessengers.orEmpty())
    }
}
