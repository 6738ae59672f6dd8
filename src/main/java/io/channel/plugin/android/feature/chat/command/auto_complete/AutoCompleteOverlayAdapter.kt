package io.channel.plugin.android.feature.chat.command.auto_complete

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dordavel.channel.plugin.android.databinding.ChViewAutoCompleteOverlayItemBinding
import io.channel.plugin.android.model.api.Choice

/**
 * Shows auto-complete choices; a tap reports the tapped Choice to onAutoCompleteClick.
 */
internal class AutoCompleteOverlayAdapter(
    private val onAutoCompleteClick: (Choice) -> Unit
) : ListAdapter<Choice, AutoCompleteOverlayItemViewHolder>(AutoCompleteOverlayDiffUtil()) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AutoCompleteOverlayItemViewHolder {
        val binding = ChViewAutoCompleteOverlayItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return AutoCompleteOverlayItemViewHolder(binding).apply {
            // The listener is set once per holder and reads adapterPosition at tap time, so it
            // follows whatever item the holder was later bound to; a row being removed has none.
            itemView.setOnClickListener {
                if (this.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                getItem(this.adapterPosition)?.let {
                    onAutoCompleteClick.invoke(it)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: AutoCompleteOverlayItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
