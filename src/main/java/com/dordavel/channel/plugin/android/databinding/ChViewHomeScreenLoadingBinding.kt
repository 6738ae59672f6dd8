/*
 * Wraps the home screen loading layout, whose only referenced view is a BrandCoverImageView. The
 * private constructor leaves inflate as the one way to create it.
 */
package com.dordavel.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.feature.lounge.screens.home.view.BrandCoverImageView

class ChViewHomeScreenLoadingBinding private constructor(private val root: View) : ViewBinding {
    /**
     * The id lookup is null-checked on assignment, so construction fails unless the layout
     * contains this view.
     */
    val chViewHomeScreenLoadingBrandCoverImage: BrandCoverImageView = root.findViewById(R.id.ch_view_home_screen_loading_brand_cover_image)

    override fun getRoot(): View = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToRoot: Boolean): ChViewHomeScreenLoadingBinding =
            ChViewHomeScreenLoadingBinding(inflateBinding(inflater, R.layout.ch_view_home_screen_loading, parent, attachToRoot))
    }
}
