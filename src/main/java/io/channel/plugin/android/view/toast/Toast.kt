/*
 * Builds a styled ChTextView by hand and gives it to a platform Toast as its custom view, near the
 * bottom centre of the screen.
 */
package io.channel.plugin.android.view.toast

import android.content.Context
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.model.color.ColorSpec

/**
 * A short message at the bottom of the screen, with an optional tinted icon before it.
 */
object Toast {
    /**
     * iconRes must name a drawable, and tint is resolved against the text view's theme when the
     * toast is shown.
     */
    data class Image(@DrawableRes val iconRes: Int, val tint: ColorSpec)

    @JvmStatic
    @JvmOverloads
    fun show(context: Context, message: String, image: Image? = null) {
        val text = ChTextView(context).apply {
            text = message
            setTextColor(ColorSpec.Semantic(R.color.ch_white))
            background = ContextCompat.getDrawable(context, R.drawable.ch_background_toast)
            val padding = Utils.dpToPx(12f).toInt()
            setPadding(padding, padding, padding, padding)
            // The icon and the text sit half the padding apart.
            compoundDrawablePadding = padding / 2
            image?.let {
                // mutate gives this icon its own state, so tinting it leaves other users of the
                // same drawable untouched. If the drawable is missing, the toast shows text only.
                val icon = ContextCompat.getDrawable(context, it.iconRes)?.mutate()
                icon?.setTint(getThemedColor(it.tint))
                setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
            }
        }
        /**
         * Setting a custom view on a Toast is deprecated, hence the suppression.
         */
        @Suppress("DEPRECATION")
        android.widget.Toast(context).apply {
            view = text
            duration = android.widget.Toast.LENGTH_SHORT
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, Utils.dpToPx(96f).toInt())
        }.show()
    }
}
