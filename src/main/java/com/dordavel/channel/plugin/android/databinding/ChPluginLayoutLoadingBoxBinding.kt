/*
 * Binds a loading box layout with separate frames for content, progress and error, plus a default
 * error view inside it. All five views are found once at construction.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.view.error.ChannelErrorView

class ChPluginLayoutLoadingBoxBinding private constructor(private val root: View) : ViewBinding {
    /**
     * Looked up by id like the others; if that id sits on the inflated root itself, findViewById
     * returns the root, so this can be the same view as getRoot().
     */
    val chRootLoadingBox: FrameLayout = root.findViewById(R.id.ch_root_loading_box)
    val chLayoutLoadingBoxContent: FrameLayout = root.findViewById(R.id.ch_layout_loading_box_content)
    val chLayoutLoadingBoxProgress: FrameLayout = root.findViewById(R.id.ch_layout_loading_box_progress)
    val chLayoutLoadingBoxError: FrameLayout = root.findViewById(R.id.ch_layout_loading_box_error)
    /**
     * The default error view has its own field, so it can be reached without walking the children
     * of the error frame.
     */
    val chErrorLoadingBoxDefault: ChannelErrorView = root.findViewById(R.id.ch_error_loading_box_default)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChPluginLayoutLoadingBoxBinding =
            ChPluginLayoutLoadingBoxBinding(inflateBinding(inflater, R.layout.ch_plugin_layout_loading_box, parent, attachToRoot))
    }
}
