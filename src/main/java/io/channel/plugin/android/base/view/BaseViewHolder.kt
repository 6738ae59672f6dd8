/*
 * Wraps a view binding as a RecyclerView holder. context is read from itemView on each access, and
 * onRecycled is the hook that BaseListAdapter calls.
 */
package io.channel.plugin.android.base.view

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseViewHolder<B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root) {
    val context: Context
        get() = itemView.context

    /** Called before the holder is reused for another item. */
    open fun onRecycled() {}
}
