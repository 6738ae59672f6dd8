/*
 * Wraps the command overlay item layout and keeps its name and description text views, found once
 * by id when inflate creates the binding.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R

/**
 * Each findViewById result is null-checked on assignment, so a layout lacking either id throws
 * NullPointerException here.
 */
internal class ChViewCommandOverlayItemBinding private constructor(private val root: View) : ViewBinding {
    val chTextCommandOverlayItemName: TextView = root.findViewById(R.id.ch_text_command_overlay_item_name)
    val chTextCommandOverlayItemDescription: TextView = root.findViewById(R.id.ch_text_command_overlay_item_description)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewCommandOverlayItemBinding =
            ChViewCommandOverlayItemBinding(inflateBinding(inflater, R.layout.ch_view_command_overlay_item, parent, attachToRoot))
    }
}
