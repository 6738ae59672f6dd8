/*
 * Footer view with a single retry button whose action the caller supplies.
 */
package io.channel.plugin.android.feature.chat.view.footer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dordavel.channel.plugin.android.databinding.ChPluginChatInputRetryBinding
import io.channel.plugin.android.base.view.BaseView

class ChatInputRetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseView<ChPluginChatInputRetryBinding>(context, attrs) {
    override fun initBinding(): ChPluginChatInputRetryBinding {
        return ChPluginChatInputRetryBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Each call replaces the previous click handler, and the clicked view is passed to the
     * listener.
     */
    fun setRetryClickListener(listener: (View) -> Unit) {
        binding.chButtonChatInputRetry.setOnClickListener {
            listener(it)
        }
    }
}
