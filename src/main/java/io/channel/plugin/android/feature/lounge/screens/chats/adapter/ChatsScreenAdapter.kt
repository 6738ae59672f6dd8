/*
 * Feeds chat items into a RecyclerView list. setItems hands the list to submitList, which diffs it
 * by chatId, creates ChatsViewHolder rows wired to the shared click listener, and binds each row
 * by position. Contents never compare equal, so every item that stays across a submit is rebound
 * with its new data.
 */
package io.channel.plugin.android.feature.lounge.screens.chats.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import io.channel.plugin.android.base.adapter.BaseListAdapter
import io.channel.plugin.android.feature.lounge.screens.chats.listener.OnChatItemClickListener
import io.channel.plugin.android.feature.lounge.screens.chats.viewholder.ChatsViewHolder
import io.channel.plugin.android.presentation.common.message.model.ChatMessageContentItem

internal class ChatsScreenAdapter(
    private val onItemClickListener: OnChatItemClickListener
) : BaseListAdapter<ChatMessageContentItem, ChatsViewHolder>(DiffCallback()),
    ChatsScreenAdapterContract.Model {

    private class DiffCallback : DiffUtil.ItemCallback<ChatMessageContentItem>() {

        override fun areItemsTheSame(
            oldItem: ChatMessageContentItem,
            newItem: ChatMessageContentItem
        ): Boolean {
            // Rows with the same chatId are treated as the same row, so a chat that changes
            // position is handled as a move rather than a removal plus an insertion.
            return oldItem.chatId == newItem.chatId
        }

        override fun areContentsTheSame(
            oldItem: ChatMessageContentItem,
            newItem: ChatMessageContentItem
        ): Boolean {
            // Returning false marks every matched item as changed, so onBindViewHolder runs for it
            // on each submit even when its data is equal.
            return false // FOR ALWAYS CALL onBindViewHolder
        }
    }

    override fun onBindViewHolder(holder: ChatsViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatsViewHolder {
        return ChatsViewHolder.newInstance(parent, onItemClickListener)
    }

    override fun setItems(
        items: List<ChatMessageContentItem>,
        onSubmit: () -> Unit,
    ) {
        // onSubmit runs only after the new list has been committed, so the caller can act on the
        // updated rows.
        submitList(items) {
            onSubmit.invoke()
        }
    }

}
