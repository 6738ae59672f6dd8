/*
 * Shows a loading box with three panes (error, progress and content) whose visibility follows the
 * LoadState passed to setState. The error and progress panes can be replaced from XML attributes
 * or from code. XML children are routed to a pane by their ch_layout_lb_contentType layout
 * attribute, and any other child goes to the content pane. For an ErrorState, the HTTP status of
 * the throwable picks which message the default error view shows.
 */
package io.channel.plugin.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.LayoutRes
import androidx.core.view.isVisible

import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChPluginLayoutLoadingBoxBinding
import com.dordavel.channel.plugin.android.network.HttpStatus
import com.dordavel.channel.plugin.android.network.RetrofitException

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.view.error.ChannelErrorView
import io.channel.plugin.android.view.loadingbox.model.ErrorState
import io.channel.plugin.android.view.loadingbox.model.IdleState
import io.channel.plugin.android.view.loadingbox.model.LoadState
import io.channel.plugin.android.view.loadingbox.model.LoadingState

internal class ChLoadingBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChPluginLayoutLoadingBoxBinding>(context, attrs, defStyleAttr) {

    private val inflater = LayoutInflater.from(context)
    /**
     * Only setState changes this value, and getState returns it as is.
     */
    private var state: LoadState<*> = LoadingState

    /**
     * Called when the default error view's refresh action fires. While it is null, the tap does
     * nothing.
     */
    var onErrorRefreshClickListener: (() -> Unit)? = null

    init {
        // The listener reads the property on each tap, so a value assigned after construction
        // still takes effect.
        binding.chErrorLoadingBoxDefault.setOnRefreshClickListener {
            onErrorRefreshClickListener?.invoke()
        }

        context.theme
            .obtainStyledAttributes(
                attrs,
                R.styleable.ChLoadingBox,
                0,
                0
            )
            .apply {
                try {
                    // A resource id of 0 means the attribute is absent. The Int overloads skip 0,
                    // so the default panes stay in place.
                    setErrorView(getResourceId(R.styleable.ChLoadingBox_ch_errorView, 0))
                    setProgressView(
                        getResourceId(
                            R.styleable.ChLoadingBox_ch_progressView,
                            0
                        )
                    )
                } finally {
                    // Recycling in finally releases the TypedArray even if inflating a custom view
                    // throws.
                    recycle()
                }
            }
        overrideBackground(this, attrs)
    }

    private inner class ChLoadingBoxLayoutParams(
        context: Context,
        attrs: AttributeSet?
    ) : LayoutParams(context, attrs) {
        /**
         * This is null when the attribute is missing or unknown, because fromId then gets -1,
         * which matches no entry. Such a child goes to the content pane.
         */
        var contentType: ContentType? = null
            private set

        init {
            context.theme
                .obtainStyledAttributes(
                    attrs,
                    R.styleable.ChLoadingBox_Layout,
                    0,
                    0
                )
                .apply {
                    try {
                        contentType = ContentType.fromId(
                            getInt(
                                R.styleable.ChLoadingBox_Layout_ch_layout_lb_contentType,
                                -1
                            )
                        )
                    } finally {
                        recycle()
                    }
                }
        }
    }

    private enum class ContentType(val id: Int) {
        Error(0),
        Progress(1),
        Idle(2);

        companion object {
            fun fromId(id: Int?): ContentType? {
                // For example, fromId(1) gives Progress, while fromId(-1) or fromId(null) gives
                // null.
                return values().find { it.id == id }
            }
        }
    }

    override fun initBinding(): ChPluginLayoutLoadingBoxBinding {
        return ChPluginLayoutLoadingBoxBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun getState(): LoadState<*> {
        return state
    }

    @JvmOverloads
    fun <T> setState(state: LoadState<T>, onIdle: ((T) -> Unit) = {}) {
        this.state = state
        // Each pane's visibility is set from the type of the new state. The error view is resolved
        // only when the state is an ErrorState.
        binding.chLayoutLoadingBoxError.isVisible = state is ErrorState
        if (state is ErrorState) {
            resolveChannelErrorView(state)
        }
        binding.chLayoutLoadingBoxProgress.isVisible = state is LoadingState
        binding.chLayoutLoadingBoxContent.isVisible = state is IdleState

        // onIdle gets the IdleState's value only for idle states. The default lambda does nothing.
        if (state is IdleState) {
            onIdle(state.value)
        }
    }

    fun setErrorView(@LayoutRes id: Int) {
        if (id != 0) {
            // The view is inflated with no parent, so its root layout params are dropped and
            // setErrorView(View) applies match-parent params instead.
            val view = inflater.inflate(id, null)
            setErrorView(view)
        }
    }

    fun setProgressView(@LayoutRes id: Int) {
        if (id != 0) {
            val view = inflater.inflate(id, null)
            setProgressView(view)
        }
    }

    fun setErrorView(view: View, params: FrameLayout.LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) {
        // Clearing the pane first keeps a single error view in it, and an index of -1 appends the
        // new one.
        binding.chLayoutLoadingBoxError.removeAllViews()
        binding.chLayoutLoadingBoxError.addView(view, -1, params)
    }

    fun setProgressView(view: View, params: FrameLayout.LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) {
        binding.chLayoutLoadingBoxProgress.removeAllViews()
        binding.chLayoutLoadingBoxProgress.addView(view, -1, params)
    }

    private fun resolveChannelErrorView(state: ErrorState) {
        // Only a RetrofitException carries an HTTP status. Any other throwable, or null, falls
        // back to Default.
        val status = (state.throwable as? RetrofitException)

        val errorState = if (status == null) {
            ChannelErrorView.State.Default
        } else {
            // The checks run in order: 401 or 403 gives UnAvailableChannel, 422 gives
            // InvalidAccess, a server-error status gives CannotUseServiceTemporary, and anything
            // else gives Default.
            when {
                status.httpStatus == HttpStatus.UNAUTHORIZED || status.httpStatus == HttpStatus.FORBIDDEN -> ChannelErrorView.State.UnAvailableChannel
                status.httpStatus == HttpStatus.UNPROCESSABLE_ENTITY -> ChannelErrorView.State.InvalidAccess
                status.is5xxServerError() -> ChannelErrorView.State.CannotUseServiceTemporary
                else -> ChannelErrorView.State.Default
            }
        }

        binding.chErrorLoadingBoxDefault.setState(errorState)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams {
        // Returning the custom params lets XML children carry the content-type attribute that
        // onChildViewAdd reads.
        return ChLoadingBoxLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return super.generateDefaultLayoutParams()
    }

    override fun onChildViewAdd(child: View, params: ViewGroup.LayoutParams) {
        // Params that were not built by generateLayoutParams(AttributeSet) cast to null, so that
        // child lands in the content pane.
        val boxLayoutParam = params as? ChLoadingBoxLayoutParams
        when (boxLayoutParam?.contentType) {
            // Error and progress children replace whatever the pane held before, so only the last
            // one declared for each pane remains.
            ContentType.Error -> setErrorView(child, params as LayoutParams)
            ContentType.Progress -> setProgressView(child, params as LayoutParams)
            else -> binding.chLayoutLoadingBoxContent.addView(child, -1, params)
        }
    }

    override fun setClipChildren(clipChildren: Boolean) {
        // The flag is passed to the inner root and to every pane so that clipping behaves the same
        // at each level of nesting.
        super.setClipChildren(clipChildren)
        binding.chRootLoadingBox.setClipChildren(clipChildren)
        binding.chLayoutLoadingBoxProgress.setClipChildren(clipChildren)
        binding.chLayoutLoadingBoxError.setClipChildren(clipChildren)
        binding.chLayoutLoadingBoxContent.setClipChildren(clipChildren)
    }
}
