/*
 * Edit text that, when inflated, passes its attributes to overrideBackground and re-reads hint
 * color, text color and compound drawable tint through the themed lookups. Each ColorSpec setter
 * resolves through getThemedColor and calls super directly, while the Int overrides are final and
 * deprecated. The remaining helpers read the text null-safely and wrap TextWatcher into a single
 * string callback.
 */
package io.channel.plugin.android.view.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.google.errorprone.annotations.DoNotCall
import androidx.appcompat.R
import io.channel.plugin.android.model.color.ColorSpec

open class ChEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), ChannelThemedView {
    init {
        if (null != attrs) {
            overrideBackground(attrs)

            getThemedStateColorList(attrs, android.R.attr.textColorHint)?.let {
                setHintTextColor(it)
            }

            getThemedStateColorList(attrs, android.R.attr.textColor)?.let {
                setTextColor(it)
            }

            // The tint is applied once, here, to the drawables the superclass constructor already
            // set.
            getThemedColor(attrs, R.attr.drawableTint)?.let { drawableTint ->
                setDrawableTint(drawableTint)
            }
        }
    }

    fun setTextColor(textColor: ColorSpec) {
        super.setTextColor(getThemedColor(textColor))
    }

    @Deprecated(message = "use colorSpec", replaceWith = ReplaceWith("setTextColor(ColorSpec)"))
    @DoNotCall
    final override fun setTextColor(color: Int) {
        super.setTextColor(color)
    }

    @Deprecated(message = "use colorSpec", replaceWith = ReplaceWith("setBackgroundColor(ColorSpec)"))
    @DoNotCall
    final override fun setBackgroundColor(color: Int) {
        super.setBackgroundColor(color)
    }

    fun setDrawableTint(drawableTintColor: ColorSpec) {
        // Covers the start, top, end and bottom slots and skips empty ones. Drawables added after
        // this call are not tinted.
        compoundDrawablesRelative.forEach { drawable: Drawable? ->
            drawable?.setColorFilter(
                PorterDuffColorFilter(
                    getThemedColor(drawableTintColor),
                    PorterDuff.Mode.SRC_IN
                )
            )
        }
    }

    fun setHintTextColor(hintTextColor: ColorSpec) {
        super.setHintTextColor(getThemedColor(hintTextColor))
    }

    /**
     * Returns an empty string when the text is null, so it is never null itself.
     */
    val string: String
        get() = text?.toString().orEmpty()

    /**
     * True for both null and zero-length text.
     */
    fun isEmpty(): Boolean = text.isNullOrEmpty()

    /**
     * Calls the listener with the whole text after each change.
     */
    fun setWatchedTextChangedListener(listener: (String) -> Unit) {
        // Adds a watcher rather than replacing one, so calling this twice notifies both listeners.
        // A null Editable is reported as an empty string.
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) = listener(s?.toString().orEmpty())
        })
    }
}
