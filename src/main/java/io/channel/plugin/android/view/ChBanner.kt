/*
 * Wraps the inflated banner layout and exposes only its description text and button click
 * listener, so callers never reach into the binding directly.
 */
package io.channel.plugin.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import com.dordavel.channel.plugin.android.databinding.ChLayoutBannerBinding

import io.channel.plugin.android.base.view.BaseView

internal class ChBanner @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChLayoutBannerBinding>(context, attributeSet, defStyleAttr) {
    override fun initBinding(): ChLayoutBannerBinding {
        // With attachToRoot true, the banner layout is added straight under this view, not
        // returned for a caller to attach.
        return ChLayoutBannerBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setDescription(text: CharSequence) {
        binding.chTextBannerDescription.text = text
    }

    fun getDescription(): CharSequence {
        return binding.chTextBannerDescription.text
    }

    fun setOnButtonClickListener(listener: OnClickListener) {
        binding.chButtonBanner.setOnClickListener(listener)
    }
}
