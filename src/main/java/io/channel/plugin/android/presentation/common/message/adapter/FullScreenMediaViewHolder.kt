/*
 * Shows one full-screen media entry for the list adapter by handing everything to the root view of
 * its inflated binding. bind forwards the adapter's per-row state along with the click listener
 * fixed at construction, and onRecycled resets that root view before the holder is reused.
 */
package io.channel.plugin.android.presentation.common.message.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dordavel.channel.plugin.android.databinding.ChHolderFullScreenMediaBinding
import com.dordavel.channel.plugin.android.model.entity.Previewable
import io.channel.plugin.android.base.view.BaseViewHolder

class FullScreenMediaViewHolder(
    binding: ChHolderFullScreenMediaBinding,
    private val listener: () -> Unit,
) : BaseViewHolder<ChHolderFullScreenMediaBinding>(binding) {

    fun bind(
        messageId: String?,
        previewableMedia: Previewable,
        activate: Boolean,
        volumeOn: Boolean
    ) {
        // The listener is passed again on every bind, because the root view receives it only
        // through this call.
        binding.root.bind(
            messageId = messageId,
            previewableMedia = previewableMedia,
            activate = activate,
            volumeOn = volumeOn,
            listener = listener
        )
    }

    override fun onRecycled() {
        // Runs when the holder is recycled, so state set by the last bind is not carried over to
        // the next row.
        binding.root.reset()
    }

    companion object {
        fun newInstance(parent: ViewGroup, clickListener: () -> Unit): FullScreenMediaViewHolder {
            val binding = ChHolderFullScreenMediaBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
            return FullScreenMediaViewHolder(binding, clickListener)
        }
    }
}
