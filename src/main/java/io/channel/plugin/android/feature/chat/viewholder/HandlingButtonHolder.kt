/*
 * Shows a HandlingButtonItem's buttons inside a flow layout and rebuilds them from scratch on
 * every bind. The row stays hidden once the item is marked clicked or when it has no buttons. Each
 * button reports its id and name to the optional listener.
 */
package io.channel.plugin.android.feature.chat.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnHandlingButtonActionListener
import com.dordavel.channel.plugin.android.activity.chat.model.HandlingButtonItem
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.HandlingButtonView
import com.dordavel.channel.plugin.android.base.adapter.BaseViewHolder
import com.dordavel.channel.plugin.android.databinding.ChPluginItemMessageHandlingButtonBinding
import com.dordavel.channel.plugin.android.view.layout.ChEndFlowLayout

class HandlingButtonHolder private constructor(
    binding: ChPluginItemMessageHandlingButtonBinding,
    private val listener: OnHandlingButtonActionListener?
) : BaseViewHolder(binding.root) {

    private val root: ChEndFlowLayout = binding.root

    fun bind(item: HandlingButtonItem) {
        // Holders are reused across items, so without clearing first the buttons from earlier
        // binds would pile up.
        root.removeAllViews()
        val buttons = item.buttons
        // The row is visible only when both conditions hold: the item is not yet clicked and it
        // has at least one button.
        if (item.isClicked.not() && buttons.isEmpty().not()) {
            root.visibility = View.VISIBLE
            buttons.forEachIndexed { index, button ->
                root.addView(
                    HandlingButtonView(
                        root.context,
                        button.name,
                        index
                    ) {
                        // With a null listener, taps do nothing.
                        listener?.onHandlingButtonClick(button.id, button.name)
                    }
                )
            }
        } else {
            root.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            parent: ViewGroup,
            listener: OnHandlingButtonActionListener?
        ) = HandlingButtonHolder(
            ChPluginItemMessageHandlingButtonBinding.inflate(LayoutInflater.from(parent.context)),
            listener
        )
    }
}
