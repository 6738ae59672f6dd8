/*
 * Works out which contact channels the lounge home should offer. It joins four store values
 * through Binder4: channel state, channel operations, app messengers and language. Each time the
 * bound callback runs, it passes either the localized messenger contacts (plus a phone contact
 * when allowed) or an empty list to action. setHasMainChat changes a flag that this callback
 * reads.
 */
package io.channel.plugin.android.feature.lounge.screens.home.binder

import com.dordavel.channel.plugin.android.activity.lounge.view.app_messenger.model.PhoneContact
import com.dordavel.channel.plugin.android.bind.Binder
import com.dordavel.channel.plugin.android.bind.StoreBinder
import com.dordavel.channel.plugin.android.model.entity.Contact
import com.dordavel.channel.plugin.android.store.binder.Binder4

import io.channel.plugin.android.extension.plusIfNotNull
import io.channel.plugin.android.store.AppMessengerStore
import io.channel.plugin.android.store.ChannelOperationStore
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.SettingsStore

class AppMessengerBinder(
    private val canCall: Boolean,
    private val action: (List<Contact>) -> Unit
) : Binder() {
    /**
     * Declared before binder, so it is already false if bind runs the callback while the object is
     * still being built.
     */
    private var hasMainChat: Boolean = false

    fun setHasMainChat(hasMainChat: Boolean) {
        // The flag is stored before revoke is called, so anything revoke triggers sees the new
        // value.
        this.hasMainChat = hasMainChat
        binder.revoke()
    }

    private val binder: StoreBinder = Binder4(
        ChannelStore.get().channelState,
        ChannelOperationStore.get().channelOperations,
        AppMessengerStore.get().appMessengers,
        SettingsStore.get().language
    ).bind { channel, channelOperations, messengers, language ->
        val hasMultipleOperations = channelOperations.values.size > 1
        // The first operation flagged as default. It is null when there is none, and then only
        // hasMultipleOperations can satisfy the reachability check.
        val defaultOp = channelOperations.values.firstOrNull { it.defaultOperation }

        // Messengers are shown only without a main chat, on a loaded channel that doesn't hide them,
        // and while the channel is reachable
        if (!hasMainChat &&
            channel != null &&
            channel.hideAppMessenger != true &&
            (hasMultipleOperations || defaultOp?.inOperation == true || defaultOp?.awayOption == "active")
        ) {
            // A null messenger list gives no messenger contacts rather than skipping the call
            // contact.
            val contacts = messengers?.map { it.setTitle(language) } ?: emptyList()
            // The phone contact requires both canCall and a non-null channel phone number.
            val call = if (canCall) {
                channel.phoneNumber?.let { PhoneContact(it) }
            } else null

            action(contacts.plusIfNotNull(call))
        } else {
            action(emptyList())
        }
    }

    /**
     * Releases the four-store binding.
     */
    override fun unbind() {
        binder.unbind()
    }
}
