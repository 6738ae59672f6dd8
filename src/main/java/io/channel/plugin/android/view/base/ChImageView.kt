/*
 * Image view that, when inflated, re-reads its tint attribute through getThemedStateColorList and
 * then passes its attributes to overrideBackground. The public setTint takes a ColorSpec and works
 * through a color filter. The private overload instead sets a ColorStateList as the image tint
 * list with SRC_IN.
 */
package io.channel.plugin.android.view.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.google.errorprone.annotations.DoNotCall
import androidx.appcompat.R
import io.channel.plugin.android.model.color.ColorSpec

open class ChImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), ChannelThemedView {
    init {
        if (attrs != null) {
            val drawableTint = getThemedStateColorList(attrs, R.attr.tint)
            if (drawableTint != null) {
                setTint(drawableTint)
            }

            overrideBackground(attrs)
        }
    }

    fun setTint(colorSpec: ColorSpec?) {
        // A null spec removes only the color filter. Any tint list applied from XML stays in
        // place.
        if (colorSpec == null) {
            super.setColorFilter(null)
        } else {
            super.setColorFilter(getThemedColor(colorSpec), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Setting a list also forces SRC_IN mode. Null clears the list but leaves the mode as it was.
     */
    private fun setTint(colorStateList: ColorStateList?) {
        if (colorStateList == null) {
            super.setImageTintList(null)
        } else {
            super.setImageTintList(colorStateList)
            super.setImageTintMode(PorterDuff.Mode.SRC_IN)
        }
    }

    @Deprecated(message = "use colorSpec", replaceWith = ReplaceWith("setBackgroundColor(ColorSpec)"))
    @DoNotCall
    final override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
    }
}
