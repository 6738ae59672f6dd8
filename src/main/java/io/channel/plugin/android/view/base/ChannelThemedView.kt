/*
 * Mixed into Views. Each resource is resolved in a context copied from the view's, with its night
 * bits switched to match the plug-in's appearance. Background colour or drawable attributes are
 * read back from the AttributeSet and set again through that context, so XML-declared resources
 * follow the plug-in's light or dark mode.
 */
package io.channel.plugin.android.view.base

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.model.resource.ColorResourceId
import io.channel.plugin.android.model.resource.DrawableResourceId
import io.channel.plugin.android.model.resource.ResourceId
import io.channel.plugin.android.util.ResourceIdUtils
import io.channel.plugin.android.util.isShownInDarkTheme

/**
 * A view whose colours and drawables come from resources resolved in the plug-in's appearance
 * (light or dark, see AppearanceStore), whatever the device's own night mode is.
 */
interface ChannelThemedView {
    /**
     * Implementers must be Views; otherwise the cast throws.
     */
    private fun view(): View = this as View

    fun overrideBackground(attributeSet: AttributeSet?) {
        overrideBackground(view(), attributeSet)
    }

    /**
     * Sets the background named by the view's android:background again, resolved in the appearance.
     */
    fun overrideBackground(view: View, attributeSet: AttributeSet?) {
        // Only a colour or drawable resource is applied again. A literal colour, or no background
        // at all, is left alone.
        when (val resourceId = attributeSet?.let { getThemedResourceIdFrom(it, android.R.attr.background) }) {
            is ColorResourceId -> view.background = ColorDrawable(getThemedColor(ColorSpec.Semantic(resourceId.resId)))
            is DrawableResourceId -> view.background = getThemedDrawable(resourceId.resId)
            else -> Unit
        }
    }

    /**
     * Semantic ids resolve in the themed context; an ARGB value is used as it is.
     */
    @ColorInt
    fun getThemedColor(colorSpec: ColorSpec): Int = when (colorSpec) {
        is ColorSpec.Semantic -> ContextCompat.getColor(view().context.channelThemed(), colorSpec.id)
        is ColorSpec.Argb -> colorSpec.colorInt
    }

    /** The colour resource the attribute names, or null when it names none. */
    fun getThemedColor(attributeSet: AttributeSet, @AttrRes attr: Int): ColorSpec? =
        (getThemedResourceIdFrom(attributeSet, attr) as? ColorResourceId)?.let { ColorSpec.Semantic(it.resId) }

    /**
     * The attribute's resource id, whatever its type, is loaded as a colour state list.
     */
    fun getThemedStateColorList(attributeSet: AttributeSet, @AttrRes attr: Int): ColorStateList? =
        getThemedResourceIdFrom(attributeSet, attr)?.let { getThemedStateColorList(it.resId) }

    fun getThemedStateColorList(@ColorRes resId: Int): ColorStateList? =
        ContextCompat.getColorStateList(view().context.channelThemed(), resId)

    /**
     * Only the id is read, from the plain context. Theming happens when the id is resolved.
     */
    fun getThemedResourceIdFrom(attributeSet: AttributeSet, @AttrRes attr: Int): ResourceId? =
        ResourceIdUtils.getResourceId(view().context, attributeSet, attr)

    fun getThemedDrawable(@DrawableRes resId: Int): Drawable? =
        ContextCompat.getDrawable(view().context.channelThemed(), resId)
}

/**
 * This context with the night mode of the plug-in's appearance, so its resources resolve the
 * light or the dark (values-night) colours.
 */
internal fun Context.channelThemed(): Context {
    // The night bit the plug-in's appearance calls for.
    val night = if (isShownInDarkTheme(this)) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
    val configuration = Configuration(resources.configuration)
    // The configuration already matches, so no new context is created.
    if (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == night) return this
    // Clears only the night bits and sets the wanted one, keeping the rest of uiMode.
    configuration.uiMode = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv() or night
    return createConfigurationContext(configuration)
}

/**
 * The dark or light DeviceDefault dialog theme, picked by the plug-in's appearance.
 */
@StyleRes
internal fun getDatePickerStyle(context: Context): Int =
    if (isShownInDarkTheme(context)) android.R.style.Theme_DeviceDefault_Dialog else android.R.style.Theme_DeviceDefault_Light_Dialog
