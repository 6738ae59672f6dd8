/*
 * Fills one auto-complete row with the choice's name and shows its value as a description only
 * when that value differs from the name.
 */
package io.channel.plugin.android.feature.chat.command.auto_complete

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dordavel.channel.plugin.android.databinding.ChViewAutoCompleteOverlayItemBinding
import io.channel.plugin.android.model.api.Choice

internal class AutoCompleteOverlayItemViewHolder(
    private val binding: ChViewAutoCompleteOverlayItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(choice: Choice) {
        binding.chTextAutoCompleteOverlayItemTitle.text = choice.name ?: ""

        binding.chTextAutoCompleteOverlayItemDescription.run {
            // A null name shows an empty title. It is still compared as null, so a non-null value
            // keeps the description visible.
            if (choice.name != choice.valueAsString) {
                visibility = View.VISIBLE
                text = choice.valueAsString
            } else {
                visibility = View.GONE
            }
        }
    }

}
