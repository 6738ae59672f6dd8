/*
 * Progress bar that, when inflated, replaces its progress drawable and both progress tints with
 * versions looked up through the themed helpers from the same XML attributes.
 */
package io.channel.plugin.android.view.base

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import io.channel.plugin.android.model.resource.DrawableResourceId

class ChProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr), ChannelThemedView {

    init {
        if (attrs != null) {
            (getThemedResourceIdFrom(attrs, android.R.attr.progressDrawable) as? DrawableResourceId)?.let {
                progressDrawable = getThemedDrawable(it.resId)
            }

            getThemedResourceIdFrom(attrs, android.R.attr.progressTint)?.let {
                progressTintList = getThemedStateColorList(it.resId)
            }
            getThemedResourceIdFrom(attrs, android.R.attr.progressBackgroundTint)?.let {
                progressBackgroundTintList = getThemedStateColorList(it.resId)
            }
        }
    }
}
