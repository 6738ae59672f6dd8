/*
 * Draws one parameter row, where an icon shows whether the parameter is required and a text view
 * shows its name. The adapter calls bind every time the row is shown. Each call therefore sets the
 * icon, tint and text afresh instead of keeping what an earlier item left.
 */
package io.channel.plugin.android.feature.chat.command.overlay.parameter

import androidx.core.content.ContextCompat
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChViewCommandParameterOverlayItemBinding
import io.channel.plugin.android.base.view.BaseViewHolder
import io.channel.plugin.android.model.api.ParamDefinition
import io.channel.plugin.android.model.color.ColorSpec

internal class CommandParameterOverlayItemViewHolder(
    binding: ChViewCommandParameterOverlayItemBinding
) : BaseViewHolder<ChViewCommandParameterOverlayItemBinding>(binding) {

    fun bind(parameterDefinition: ParamDefinition) {
        // Required parameters get an asterisk tinted ch_bgtxt_orange_normal, and optional ones a
        // plus tinted ch_txt_black_dark. Both branches set the drawable and the tint, so a
        // recycled row never keeps the other kind's look.
        if (parameterDefinition.required) {
            binding.apply {
                chImageCommandParameterOverlayItemRequirement.setImageDrawable(
                    ContextCompat.getDrawable(root.context, R.drawable.ch_icon_asterisk_small)
                )

                chImageCommandParameterOverlayItemRequirement.setTint(
                    ColorSpec.Semantic(
                        id = R.color.ch_bgtxt_orange_normal,
                    )
                )
            }
        } else {
            binding.apply {
                chImageCommandParameterOverlayItemRequirement.setImageDrawable(
                    ContextCompat.getDrawable(root.context, R.drawable.ch_icon_plus_bold)
                )

                chImageCommandParameterOverlayItemRequirement.setTint(
                    ColorSpec.Semantic(
                        id = R.color.ch_txt_black_dark
                    )
                )
            }
        }

        binding.chImageCommandParameterOverlayItemName.setText(parameterDefinition.name)
    }
}
