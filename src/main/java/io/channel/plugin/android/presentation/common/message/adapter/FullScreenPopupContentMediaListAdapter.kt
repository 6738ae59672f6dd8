/*
 * Feeds full-screen media items to a diffing list adapter and keeps three values that every row
 * reads on bind: the message id, the active position and the volume. Each setter updates its field
 * before asking for rebinds, so onBindViewHolder sees the new value. clear resets all three and
 * empties the list.
 */
package io.channel.plugin.android.presentation.common.message.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.dordavel.channel.plugin.android.model.entity.Previewable
import com.dordavel.channel.plugin.android.model.rest.WebPage
import io.channel.plugin.android.base.adapter.BaseListAdapter

internal class FullScreenPopupContentMediaListAdapter(
    private val clickListener: () -> Unit,
): BaseListAdapter<Previewable, FullScreenMediaViewHolder>(
        diffCallback = FullScreenMediaDiffCallback()
    ) {

    private var messageId: String? = null
    /**
     * Index of the single row bound with activate true; it starts at 0, so the first item is
     * active.
     */
    private var activatedPosition: Int = 0
    private var volumeOn: Boolean = false

    fun changePosition(position: Int) {
        val before = activatedPosition
        activatedPosition = position
        // Both the old and the new row rebind. For example, moving from 0 to 2 turns row 0 off and
        // row 2 on, and other rows stay as they are.
        notifyItemChanged(before)
        notifyItemChanged(activatedPosition)
    }

    fun changeVolume(volumeOn: Boolean) {
        this.volumeOn = volumeOn
        // Every row reads volumeOn, so all of them rebind.
        notifyItemRangeChanged(0, itemCount)
    }

    fun clear() {
        messageId = null
        activatedPosition = 0
        volumeOn = false
        // Null empties the list; with activatedPosition back at 0, the next list starts on its
        // first item.
        submitList(null)
    }

    fun setWebPage(messageId: String, webPage: WebPage) {
        setPreviewables(
            messageId = messageId,
            previewables = listOf(webPage)
        )
    }

    fun setPreviewables(
        messageId: String?,
        previewables: List<Previewable>
    ) {
        // The id is stored before the list is submitted. Rows bound after the diff then read this
        // id, and a new id rebinds the rows the diff leaves unchanged too.
        val idChanged = this.messageId != messageId
        this.messageId = messageId
        submitList(previewables) { if (idChanged) notifyItemRangeChanged(0, itemCount) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FullScreenMediaViewHolder {
        return FullScreenMediaViewHolder.newInstance(
            parent = parent,
            clickListener = clickListener
        )
    }

    override fun onBindViewHolder(holder: FullScreenMediaViewHolder, position: Int) {
        holder.bind(
            messageId = messageId,
            previewableMedia = getItem(position),
            activate = (position == activatedPosition),
            volumeOn = volumeOn,
        )
    }

    private class FullScreenMediaDiffCallback : DiffUtil.ItemCallback<Previewable>() {
        override fun areItemsTheSame(oldItem: Previewable, newItem: Previewable): Boolean {
            // Rows are matched by url alone. Contents also compare width and height, so a size
            // change for the same url rebinds that row in place.
            return oldItem.url == newItem.url
        }

        override fun areContentsTheSame(oldItem: Previewable, newItem: Previewable): Boolean {
            return oldItem.url == newItem.url && oldItem.width == newItem.width && oldItem.height == newItem.height
        }
    }
}
