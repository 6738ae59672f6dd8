/*
 * Wraps a layout whose root is itself the full-screen media view, so the binding has no child
 * fields.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.presentation.common.message.view.FullScreenMediaView

class ChHolderFullScreenMediaBinding private constructor(private val root: FullScreenMediaView) : ViewBinding {
    override fun getRoot(): FullScreenMediaView = root

    companion object {
        /**
         * The cast fails with ClassCastException if the root of the layout is any other view type.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChHolderFullScreenMediaBinding =
            ChHolderFullScreenMediaBinding(inflateBinding(inflater, R.layout.ch_holder_full_screen_media, parent, attachToRoot) as FullScreenMediaView)
    }
}
