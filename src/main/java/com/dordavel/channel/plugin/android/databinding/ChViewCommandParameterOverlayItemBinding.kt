/*
 * Wraps the command parameter overlay item layout, keeping its requirement image and its name text
 * view. The constructor is private, so inflate is the only way to build one.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.view.base.ChImageView

internal class ChViewCommandParameterOverlayItemBinding private constructor(private val root: View) : ViewBinding {
    /**
     * Typed as ChImageView, so the view under this id must be that class or a subclass, or the
     * assignment throws ClassCastException.
     */
    val chImageCommandParameterOverlayItemRequirement: ChImageView = root.findViewById(R.id.ch_image_command_parameter_overlay_item_requirement)
    val chImageCommandParameterOverlayItemName: TextView = root.findViewById(R.id.ch_image_command_parameter_overlay_item_name)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewCommandParameterOverlayItemBinding =
            ChViewCommandParameterOverlayItemBinding(inflateBinding(inflater, R.layout.ch_view_command_parameter_overlay_item, parent, attachToRoot))
    }
}
