// Stand-in for BlurView 1.6 (Dimezis, bundled by the plug-in as io.channel.libs.blurview; no registry serves it): the called members, drawing no blur.
package io.channel.libs.blurview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

/** A view meant to blur what [setupWith]'s root draws beneath it; this stand-in shows its own background only. */
class BlurView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), BlurViewFacade {
    fun setupWith(rootView: ViewGroup): BlurViewFacade = this

    override fun setBlurAlgorithm(algorithm: BlurAlgorithm): BlurViewFacade = this

    override fun setBlurRadius(radius: Float): BlurViewFacade = this

    override fun setBlurAutoUpdate(enabled: Boolean): BlurViewFacade = this

    override fun setHasFixedTransformationMatrix(hasFixedTransformationMatrix: Boolean): BlurViewFacade = this
}

interface BlurViewFacade {
    fun setBlurAlgorithm(algorithm: BlurAlgorithm): BlurViewFacade
    fun setBlurRadius(radius: Float): BlurViewFacade
    fun setBlurAutoUpdate(enabled: Boolean): BlurViewFacade
    fun setHasFixedTransformationMatrix(hasFixedTransformationMatrix: Boolean): BlurViewFacade
}

interface BlurAlgorithm

/**
 * Ignores its context, while the library's class creates a RenderScript from it.
 */
class RenderScriptBlur(context: Context) : BlurAlgorithm
