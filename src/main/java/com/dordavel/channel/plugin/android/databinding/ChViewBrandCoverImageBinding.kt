/*
 * Binds the brand cover: an image and a separate gradient view, both found once under the root.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R

class ChViewBrandCoverImageBinding private constructor(private val root: View) : ViewBinding {
    val chImageBrandCoverImage: ImageView = root.findViewById(R.id.ch_image_brand_cover_image)
    /**
     * A plain View, so the gradient is reached only through View members such as background and
     * visibility.
     */
    val chBackgroundBrandCoverGradient: View = root.findViewById(R.id.ch_background_brand_cover_gradient)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewBrandCoverImageBinding =
            ChViewBrandCoverImageBinding(inflateBinding(inflater, R.layout.ch_view_brand_cover_image, parent, attachToRoot))
    }
}
