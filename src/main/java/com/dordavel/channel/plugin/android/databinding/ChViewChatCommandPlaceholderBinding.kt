/*
 * Internal binding for the command placeholder layout, whose one field is an edit text rather than
 * a plain text view.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.view.base.ChEditText

internal class ChViewChatCommandPlaceholderBinding private constructor(private val root: View) : ViewBinding {
    /**
     * Found by id under the root; if the edit text is itself the root, the lookup returns the
     * root.
     */
    val chEditCommandPlaceholder: ChEditText = root.findViewById(R.id.ch_edit_command_placeholder)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewChatCommandPlaceholderBinding =
            ChViewChatCommandPlaceholderBinding(inflateBinding(inflater, R.layout.ch_view_chat_command_placeholder, parent, attachToRoot))
    }
}
