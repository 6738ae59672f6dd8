/*
 * Defines list diffing for auto-complete choices. Items are matched by defaultName and redrawn
 * when the two choices are not equal.
 */
package io.channel.plugin.android.feature.chat.command.auto_complete

import androidx.recyclerview.widget.DiffUtil
import io.channel.plugin.android.model.api.Choice

internal class AutoCompleteOverlayDiffUtil : DiffUtil.ItemCallback<Choice>() {

    override fun areItemsTheSame(oldItem: Choice, newItem: Choice): Boolean {
        return oldItem.defaultName == newItem.defaultName
    }

    override fun areContentsTheSame(oldItem: Choice, newItem: Choice): Boolean {
        return oldItem == newItem
    }
}
