/*
 * Declares the adapter-side call that takes new chat items plus a callback to run once they are
 * applied.
 */
package io.channel.plugin.android.feature.lounge.screens.chats.adapter

import io.channel.plugin.android.presentation.common.message.model.ChatMessageContentItem

internal interface ChatsScreenAdapterContract {

    interface Model {

        fun setItems(
            items: List<ChatMessageContentItem>,
            onSubmit: () -> Unit
        )

    }

}
