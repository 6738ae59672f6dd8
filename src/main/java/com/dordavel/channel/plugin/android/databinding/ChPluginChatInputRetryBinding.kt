/*
 * Wraps the retry footer layout and exposes its single retry button, found once from the root.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R

class ChPluginChatInputRetryBinding private constructor(private val root: View) : ViewBinding {
    val chButtonChatInputRetry: View = root.findViewById(R.id.ch_button_chat_input_retry)

    override fun getRoot(): View = root

    companion object {
        /**
         * Passing attachToRoot true requires a non-null parent, because the shared helper forces
         * the parent with !!.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChPluginChatInputRetryBinding =
            ChPluginChatInputRetryBinding(inflateBinding(inflater, R.layout.ch_plugin_chat_input_retry, parent, attachToRoot))
    }
}
