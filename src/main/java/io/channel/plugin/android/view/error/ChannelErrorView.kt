/*
 * Builds a centred column of two texts: a message chosen by State and, below it, a refresh text
 * that callers wire to a reload. setState only swaps the message text and leaves the refresh line
 * as it is.
 */
package io.channel.plugin.android.view.error

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.view.base.ChLinearLayout

/**
 * Tells why the messenger can't show its contents, with a button to load them again.
 */
class ChannelErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ChLinearLayout(context, attrs) {
    /**
     * Each key is a string resource name, looked up through ResUtils when the state is set.
     */
    enum class State(val key: String) {
        Default("ch.error.default"),
        UnAvailableChannel("ch.error.unavailable_channel"),
        InvalidAccess("ch.error.invalid_access"),
        CannotUseServiceTemporary("ch.error.service_temporary"),
    }

    private val message = ChTextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(ColorSpec.Semantic(R.color.ch_txt_secondary))
    }

    private val refresh = ChTextView(context).apply {
        text = ResUtils.getString(context, "ch.error.refresh")
        setTextColor(ColorSpec.Semantic(R.color.ch_cobalt))
        // This top padding is the only gap between the message and the refresh text.
        setPadding(0, Utils.dpToPx(12f).toInt(), 0, 0)
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(message)
        addView(refresh)
        // It runs last in init, so a new view shows the default message before any caller sets a
        // state.
        setState(State.Default)
    }

    fun setState(state: State) {
        message.text = ResUtils.getString(context, state.key)
    }

    fun setOnRefreshClickListener(listener: () -> Unit) {
        // Only the refresh text reacts to clicks, and a later call replaces the earlier listener.
        refresh.setOnClickListener { listener() }
    }
}
