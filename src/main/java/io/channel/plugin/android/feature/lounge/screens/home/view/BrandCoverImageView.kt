/*
 * Shows a brand cover image cropped to fill the view, with a gradient overlay in the brand's cover
 * color. setBrandCover sets both the image and the overlay at once.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater

import com.dordavel.channel.plugin.android.databinding.ChViewBrandCoverImageBinding
import com.dordavel.channel.plugin.android.manager.GlideManager

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.model.color.ColorSpec

class BrandCoverImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewBrandCoverImageBinding>(context, attrs, defStyleAttr) {

    override fun initBinding(): ChViewBrandCoverImageBinding {
        // Inflates straight into this view, so the binding's children become this view's children.
        return ChViewBrandCoverImageBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setBrandCover(coverImageUrl: String, coverColorSpec: ColorSpec.Argb) {
        GlideManager.with(context)
            .load(coverImageUrl)
            .centerCrop()
            .into(binding.chImageBrandCoverImage)
        // The gradient runs top to bottom through five stops: alpha 0.0, 0.6, the color as given,
        // 0.8, then 0.0. It is strongest a little above the middle and fades out at both edges.
        binding.chBackgroundBrandCoverGradient.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                coverColorSpec.withAlpha(0.0).colorInt,
                coverColorSpec.withAlpha(0.6).colorInt,
                coverColorSpec.colorInt,
                coverColorSpec.withAlpha(0.8).colorInt,
                coverColorSpec.withAlpha(0.0).colorInt,
            )
        )
    }
}
