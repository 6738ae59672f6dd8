/*
 * Binds a list of MessageItem rows to four kinds of holders. Each row's MessageType ordinal is its
 * view type, onCreateViewHolder turns that number back into a holder, and onBindViewHolder picks
 * the bind by the item's class. Workflow buttons and the language suggestion use holders built
 * elsewhere with the listeners passed in, while message and file rows use the two private holders
 * here. A row's type and its class must agree, since the bind casts the holder the type chose.
 */
package com.dordavel.channel.plugin.android.activity.chat

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnHandlingButtonActionListener
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnMessageLanguageChangeActionListener
import com.dordavel.channel.plugin.android.activity.chat.model.ChatLanguageChangeLogItem
import com.dordavel.channel.plugin.android.activity.chat.model.HandlingButtonItem
import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRow
import com.dordavel.channel.plugin.android.activity.chat.model.SendFilesItem
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.feature.chat.viewholder.ChatLanguageChangeLogHolder
import io.channel.plugin.android.feature.chat.viewholder.HandlingButtonHolder
import io.channel.plugin.android.model.api.getPlainText
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.store.BotStore
import io.channel.plugin.android.store.ManagerStore

/**
 * The chat's rows: messages, files being sent (a failed one is tapped to send again), the
 * workflow's buttons and the language suggestion.
 */
internal class ChatAdapter(
    private val handlingListener: OnHandlingButtonActionListener,
    private val languageListener: OnMessageLanguageChangeActionListener,
    private val onFailedFileClick: (SendFilesItem) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every assignment, even of an equal list, rebinds all rows, since notifyDataSetChanged keeps
     * no positions or animations.
     */
    var items: List<MessageItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    /**
     * The ordinal stands for the type, e.g. FAILED_FILE gives 2, which onCreateViewHolder reads
     * back through MessageType.values(); both ends use the same enum order, so moving constants
     * changes the numbers but keeps them matching.
     */
    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (MessageType.values()[viewType]) {
            MessageType.HANDLING_BUTTON -> HandlingButtonHolder.newInstance(parent, handlingListener)
            MessageType.LANGUAGE_CHANGE_LOG -> ChatLanguageChangeLogHolder.newInstance(parent, languageListener)
            MessageType.MESSAGE -> MessageHolder(inflater.inflate(R.layout.ch_plugin_item_message, parent, false))
            // Both file states share one layout; FileHolder tells them apart by the item's type
            // when it binds.
            MessageType.SENDING_FILE, MessageType.FAILED_FILE -> FileHolder(inflater.inflate(R.layout.ch_plugin_item_send_file, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on the item's type having chosen the holder: a SendFilesItem whose type
        // were MESSAGE would reach a MessageHolder and fail the cast, and an item of any other
        // class binds nothing.
        when (val item = items[position]) {
            is HandlingButtonItem -> (holder as HandlingButtonHolder).bind(item)
            is ChatLanguageChangeLogItem -> (holder as ChatLanguageChangeLogHolder).bind(item)
            is MessageRow -> (holder as MessageHolder).bind(item)
            is SendFilesItem -> (holder as FileHolder).bind(item)
        }
    }

    private class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.ch_text_message_name)
        private val text: ChTextView = view.findViewById(R.id.ch_text_message)

        fun bind(row: MessageRow) {
            val message = row.message
            // Only person type "user" counts as the reader's own: such rows sit at the end, hide
            // the name and take the user bubble colors.
            val mine = message.personType == "user"
            (itemView as LinearLayout).gravity = if (mine) Gravity.END else Gravity.START
            name.isVisible = !mine
            // Managers and bots are looked up by personId in their stores; an unknown id or any
            // other person type leaves the name empty.
            name.text = when (message.personType) {
                "manager" -> ManagerStore.get().managers[message.personId]?.name
                "bot" -> BotStore.get().bots[message.personId]?.name
                else -> null
            }
            // With no plain text the row lists its files' names one per line, an unnamed file
            // giving an empty line; with neither text nor files the text is null.
            text.text = message.getPlainText() ?: message.files?.joinToString("\n") { it.name.orEmpty() }
            // The drawable is mutated before tinting so the tint stays on this view and not on
            // others sharing its state.
            text.background.mutate().setTint(text.getThemedColor(ColorSpec.Semantic(if (mine) R.color.ch_bg_bubble_user else R.color.ch_bg_grey)))
            text.setTextColor(ColorSpec.Semantic(if (mine) R.color.ch_white else R.color.ch_txt_primary))
        }
    }

    private inner class FileHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text: TextView = view.findViewById(R.id.ch_text_send_file)

        fun bind(item: SendFilesItem) {
            val failed = item.type == MessageType.FAILED_FILE
            text.text = itemView.context.getString(if (failed) R.string.ch_chat_failed_file else R.string.ch_chat_sending_file, item.firstFileName)
            // A sending row gets a null listener, so a recycled holder that last showed a failed
            // file stops retrying on tap.
            text.setOnClickListener(if (failed) View.OnClickListener { onFailedFileClick(item) } else null)
        }
    }
}
