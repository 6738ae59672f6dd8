/*
 * Holds one row of the chat list. bind stores the item's chatId and passes the item to the row's
 * chat view. The click and long-click handlers are set once in init and report whatever chatId was
 * stored last. Because holders are reused across positions, those handlers always report the most
 * recently bound item.
 */
package io.channel.plugin.android.feature.lounge.screens.chats.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dordavel.channel.plugin.android.databinding.ChHolderChatsBinding
import io.channel.plugin.android.base.view.BaseViewHolder
import io.channel.plugin.android.feature.lounge.screens.chats.listener.OnChatItemClickListener
import io.channel.plugin.android.presentation.common.message.model.ChatMessageContentItem

internal class ChatsViewHolder(
    binding: ChHolderChatsBinding,
    private val onItemClickListener: OnChatItemClickListener
) : BaseViewHolder<ChHolderChatsBinding>(binding) {

    /**
     * Null until the first bind; clicks that arrive before any bind are ignored.
     */
    private var chatId: String? = null

    init {
        binding.root.setOnClickListener {
            val selectedChatId = chatId ?: return@setOnClickListener

            onItemClickListener.onClick(selectedChatId)
        }
        binding.root.setOnLongClickListener {
            // Returns true even with no bound chat, so the long press is consumed and no ordinary
            // click follows it.
            val selectedChatId = chatId ?: return@setOnLongClickListener true

            onItemClickListener.onLongClick(selectedChatId)
            return@setOnLongClickListener true
        }
    }

    fun bind(
        item: ChatMessageContentItem
    ) {
        chatId = item.chatId
        binding.chViewChats.setItem(item)
    }

    companion object {
        fun newInstance(
            parent: ViewGroup,
            onItemClickListener: OnChatItemClickListener
        ): ChatsViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because RecyclerView attaches row views itself.
            return ChatsViewHolder(ChHolderChatsBinding.inflate(inflater, parent, false), onItemClickListener)
        }
    }
}
