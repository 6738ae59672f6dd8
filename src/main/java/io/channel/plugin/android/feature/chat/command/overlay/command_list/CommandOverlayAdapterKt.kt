/*
 * Tells the list adapter how to diff commands: rows are matched by id, and a matched row is
 * rebound only when equals reports changed content.
 */
package io.channel.plugin.android.feature.chat.command.overlay.command_list

import androidx.recyclerview.widget.DiffUtil
import io.channel.plugin.android.model.api.Command

internal val CommandDiffUtil = object : DiffUtil.ItemCallback<Command>() {

    override fun areItemsTheSame(
        oldItem: Command,
        newItem: Command
    ): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(
        oldItem: Command,
        newItem: Command
    ): Boolean = oldItem == newItem
}
