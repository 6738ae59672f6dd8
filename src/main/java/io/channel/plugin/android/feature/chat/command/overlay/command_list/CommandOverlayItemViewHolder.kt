/*
 * Renders one command row in the overlay list, showing the command's name and its description.
 */
package io.channel.plugin.android.feature.chat.command.overlay.command_list

import com.dordavel.channel.plugin.android.databinding.ChViewCommandOverlayItemBinding
import io.channel.plugin.android.base.view.BaseViewHolder
import io.channel.plugin.android.model.api.Command

internal class CommandOverlayItemViewHolder(
    binding: ChViewCommandOverlayItemBinding
) : BaseViewHolder<ChViewCommandOverlayItemBinding>(binding) {

    fun bind(command: Command) {
        // A slash is prepended to the name, so a command named help is shown as /help.
        binding.chTextCommandOverlayItemName.text = "/".plus(command.name)
        binding.chTextCommandOverlayItemDescription.text = command.description
    }
}
