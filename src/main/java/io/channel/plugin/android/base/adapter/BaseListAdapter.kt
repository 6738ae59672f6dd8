/*
 * A ListAdapter base that tells each BaseViewHolder when RecyclerView recycles it, so it can drop
 * per-item state; other holders are skipped.
 */
package io.channel.plugin.android.base.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.channel.plugin.android.base.view.BaseViewHolder

abstract class BaseListAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>,
) : ListAdapter<T, VH>(diffCallback) {
    override fun onViewRecycled(holder: VH) {
        (holder as? BaseViewHolder<*>)?.onRecycled()
    }
}
