/*
 * Internal binding for a chat command name layout with a single text view, usable only inside this
 * module.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R

internal class ChViewChatCommandNameBinding private constructor(private val root: View) : ViewBinding {
    val chTextChatCommandName: TextView = root.findViewById(R.id.ch_text_chat_command_name)

    override fun getRoot(): View = root

    companion object {
        /**
         * Holds only a reference to the TextView; setting the name is left to the caller.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewChatCommandNameBinding =
            ChViewChatCommandNameBinding(inflateBinding(inflater, R.layout.ch_view_chat_command_name, parent, attachToRoot))
    }
}
