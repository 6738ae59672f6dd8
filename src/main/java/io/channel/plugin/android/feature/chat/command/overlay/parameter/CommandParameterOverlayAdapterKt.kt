/*
 * Lets the list differ compare parameter definitions. It matches rows by id and redraws a matched
 * row when the definitions are unequal.
 */
@file:JvmName("CommandParameterOverlayAdapterKt")

package io.channel.plugin.android.feature.chat.command.overlay.parameter

import androidx.recyclerview.widget.DiffUtil
import io.channel.plugin.android.model.api.ParamDefinition

internal val CommandParameterDiffUtil = object: DiffUtil.ItemCallback<ParamDefinition>() {
    override fun areContentsTheSame(
        oldItem: ParamDefinition,
        newItem: ParamDefinition
    ): Boolean = oldItem == newItem

    // Equal ids mark the same row even if other fields changed, so that row is updated in place
    // instead of removed and reinserted.
    override fun areItemsTheSame(
        oldItem: ParamDefinition,
        newItem: ParamDefinition
    ): Boolean = oldItem.id == newItem.id
}
