/*
 * Shows parameter definitions as tappable rows and hands the tapped definition to
 * onParameterClick. New lists are diffed with CommandParameterDiffUtil. Each holder is inflated
 * once and gets one click listener, then is rebound to whatever item sits at its position.
 */
package io.channel.plugin.android.feature.chat.command.overlay.parameter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dordavel.channel.plugin.android.databinding.ChViewCommandParameterOverlayItemBinding
import io.channel.plugin.android.model.api.ParamDefinition

internal class CommandParameterOverlayAdapter (
    private val onParameterClick: (ParamDefinition) -> Unit,
): ListAdapter<ParamDefinition, CommandParameterOverlayItemViewHolder>(CommandParameterDiffUtil) {

    /**
     * Only rebinds the holder to the current item. The click listener set in onCreateViewHolder
     * reads the position itself, so it needs no update here.
     */
    override fun onBindViewHolder(holder: CommandParameterOverlayItemViewHolder, position: Int) {
        val item = getItem(position)

        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommandParameterOverlayItemViewHolder {
        val binding = ChViewCommandParameterOverlayItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        val holder = CommandParameterOverlayItemViewHolder(binding)
        // Set once per holder, and the position is read at click time, because a recycled holder
        // shows different items; a row being removed has none.
        holder.itemView.setOnClickListener {
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            // The definition itself is passed to the callback rather than its index, so callers
            // need no list of their own.
            onParameterClick(getItem(holder.adapterPosition))
        }

        return holder
    }
}
