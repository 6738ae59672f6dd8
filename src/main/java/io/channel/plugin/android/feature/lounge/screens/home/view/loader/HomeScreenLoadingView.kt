/*
 * Placeholder shown while the home screen loads, showing the channel's brand cover when there is
 * one. initBinding inflates the layout into this view. Each time the view is attached to the
 * window, a channel subscription shows or hides the cover image.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view.loader

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.dordavel.channel.plugin.android.databinding.ChViewHomeScreenLoadingBinding

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.selector.bindChannel

class HomeScreenLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseView<ChViewHomeScreenLoadingBinding>(context, attrs, defStyleAttr) {

    override val bindingLifecycle: BindingLifecycle
        get() = BindingLifecycle.VIEW

    override fun initBinding(): ChViewHomeScreenLoadingBinding {
        return ChViewHomeScreenLoadingBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The cover is shown only when both the channel and its coverImageUrl are non-null.
        // Otherwise the cover is hidden and the callback returns early.
        bindChannel { _channel ->
            val (imageUrl: String, color: String) = (_channel?.coverImageUrl?.let { coverImageUrl ->
                coverImageUrl to _channel.coverImageColor
            }) ?: run {
                binding.chViewHomeScreenLoadingBrandCoverImage.isGone = true
                return@bindChannel
            }
            binding.chViewHomeScreenLoadingBrandCoverImage.apply {
                isVisible = true
                // Passes the URL together with the channel's cover color, parsed from its string
                // form into an ARGB value.
                setBrandCover(
                    imageUrl,
                    ColorSpec.Argb(Color.parseColor(color))
                )
            }
        }.bind(this)
    }
}
