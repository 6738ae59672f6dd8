/*
 * Colour selectors that bind to AppearanceStore's appearance, so a caller's block runs again on
 * each light or dark switch.
 */
package io.channel.plugin.android.selector

import android.content.Context
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.bind.Binder
import com.dordavel.channel.plugin.android.bind.StoreBinder
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.store.AppearanceStore

internal object ColorSelector {
    /**
     * A form's submit button colours (content, background), given again when the appearance changes.
     */
    fun bindFormSubmitButtonColorSet(context: Context, block: (Pair<ColorSpec, ColorSpec>) -> Unit): Binder =
        StoreBinder(listOf(AppearanceStore.get().appearance)) {
            // The colours are fixed semantic resources. The rebind lets the caller resolve them
            // again in the new appearance.
            block(ColorSpec.Semantic(R.color.ch_white) to ColorSpec.Semantic(R.color.ch_cobalt))
        }
}
