/*
 * Renders a form's labels as stacked text views, rebuilt on each setItem; a null input list gives
 * no lines.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.util.AttributeSet
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.model.entity.Form
import io.channel.plugin.android.view.base.ChLinearLayout

/**
 * A message's form: its questions, one a line; a click goes to [setItem]'s listener, else to the
 * view around it.
 */
class FormView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChLinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }

    fun setItem(form: Form, listener: OnClickListener?) {
        // Clearing first keeps a rebound view from piling new labels onto old ones.
        removeAllViews()
        form.inputs.orEmpty().forEach { input ->
            addView(ChTextView(context).apply {
                text = input.label
                // The colour comes from the primary text resource, resolved through ColorSpec for
                // the current appearance.
                setTextColor(ColorSpec.Semantic(R.color.ch_txt_primary))
            })
        }
        // With a null listener no click listener is set here.
        listener?.let(::setOnClickListener)
    }
}
