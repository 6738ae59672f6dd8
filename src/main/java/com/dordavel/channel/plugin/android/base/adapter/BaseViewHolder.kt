/*
 * A base for RecyclerView view holders that adds no members to RecyclerView.ViewHolder.
 */
package com.dordavel.channel.plugin.android.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
