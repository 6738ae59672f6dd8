/*
 * Wraps the message input button layout, whose one referenced view is the start new chat text.
 * Inflate is the only way to construct it.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.view.textview.ChTextView

class ChViewMessageInputButtonBinding private constructor(private val root: View) : ViewBinding {
    /**
     * Looked up by id once; a missing id throws NullPointerException when the binding is built.
     */
    val chTextButtonStartNewChat: ChTextView = root.findViewById(R.id.ch_text_button_start_new_chat)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewMessageInputButtonBinding =
            ChViewMessageInputButtonBinding(inflateBinding(inflater, R.layout.ch_view_message_input_button, parent, attachToRoot))
    }
}
