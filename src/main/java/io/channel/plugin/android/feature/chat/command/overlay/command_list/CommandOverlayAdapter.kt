package io.channel.plugin.android.feature.chat.command.overlay.command_list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dordavel.channel.plugin.android.databinding.ChViewCommandOverlayItemBinding
import io.channel.plugin.android.base.adapter.BaseListAdapter
import io.channel.plugin.android.model.api.Command

/**
 * Shows a list of commands and passes the clicked Command to onCommandClick.
 */
internal class CommandOverlayAdapter(
    private val onCommandClick: (Command) -> Unit,
) : BaseListAdapter<Command, CommandOverlayItemViewHolder>(CommandDiffUtil) {

    override fun onBindViewHolder(holder: CommandOverlayItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommandOverlayItemViewHolder {
        return CommandOverlayItemViewHolder(
            binding = ChViewCommandOverlayItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        ).apply {
            // The listener is set once per holder. It reads the position at click time, so a
            // recycled holder reports the item it currently shows; a row being removed has none.
            itemView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                this@CommandOverlayAdapter.onCommandClick(getItem(adapterPosition))
            }
        }
    }
}
