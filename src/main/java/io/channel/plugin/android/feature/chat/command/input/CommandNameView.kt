/*
 * Shows the command name, such as the "/name" string built by CommandInputState, in a view that
 * inflates its layout and attaches it to itself.
 */
package io.channel.plugin.android.feature.chat.command.input

import android.content.Context
import android.view.LayoutInflater
import com.dordavel.channel.plugin.android.databinding.ChViewChatCommandNameBinding
import io.channel.plugin.android.base.view.BaseView

internal class CommandNameView(context: Context) : BaseView<ChViewChatCommandNameBinding>(context) {
    override fun initBinding(): ChViewChatCommandNameBinding {
        return ChViewChatCommandNameBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setText(commandNameWithPrefix: String) {
        binding.chTextChatCommandName.setText(commandNameWithPrefix)
    }
}
