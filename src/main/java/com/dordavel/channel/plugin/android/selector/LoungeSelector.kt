/*
 * Ties the lounge's fetch to the channel state through a one-state binder; the channel's value is
 * read but dropped, so the action learns only that it ran.
 */
package com.dordavel.channel.plugin.android.selector

import com.dordavel.channel.plugin.android.bind.StoreBinder
import com.dordavel.channel.plugin.android.store.binder.Binder1
import io.channel.plugin.android.store.ChannelStore

object LoungeSelector {
    /** Fires now and whenever a boot sets the channel, for the lounge to fetch what it shows. */
    @JvmStatic
    fun bindFetchEvent(action: () -> Unit): StoreBinder = Binder1(ChannelStore.get().channelState).bind { action() }
}
