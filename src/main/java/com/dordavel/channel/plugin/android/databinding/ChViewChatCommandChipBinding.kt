/*
 * Binds a chat command chip: a card holding the command's name text and an editable value field.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.view.base.ChCardView
import io.channel.plugin.android.view.base.ChEditText

class ChViewChatCommandChipBinding private constructor(private val root: View) : ViewBinding {
    /**
     * The value is a ChEditText, so input listeners attach here; the name is a plain TextView.
     */
    val chEditChatCommandChipValue: ChEditText = root.findViewById(R.id.ch_edit_chat_command_chip_value)
    val chTextChatCommandChipName: TextView = root.findViewById(R.id.ch_text_chat_command_chip_name)
    val chLayoutChatCommandChip: ChCardView = root.findViewById(R.id.ch_layout_chat_command_chip)

    override fun getRoot(): View = root

    companion object {
        /**
         * Each call returns a new binding over a new view tree.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewChatCommandChipBinding =
            ChViewChatCommandChipBinding(inflateBinding(inflater, R.layout.ch_view_chat_command_chip, parent, attachToRoot))
    }
}
