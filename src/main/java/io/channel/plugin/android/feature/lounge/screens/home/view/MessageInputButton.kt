/*
 * Wraps an inflated message-input button layout in a BaseView and lets callers change its label by
 * passing a text key to the start-new-chat text view.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.dordavel.channel.plugin.android.databinding.ChViewMessageInputButtonBinding

import io.channel.plugin.android.base.view.BaseView

internal class MessageInputButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewMessageInputButtonBinding>(context, attrs, defStyleAttr) {
    override fun initBinding(): ChViewMessageInputButtonBinding {
        // Inflates with attachToRoot set to true, so the layout's views are added straight into
        // this view.
        return ChViewMessageInputButtonBinding.inflate(
            LayoutInflater.from(context), this, true
        )
    }

    fun setButtonTextKey(textKey: String) {
        binding.chTextButtonStartNewChat.setTextKey(textKey)
    }
}
