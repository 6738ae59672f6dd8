package io.channel.plugin.android.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.view.base.ChFrameLayout

/**
 * A themed view made of its layout's binding. Children added after the binding (e.g. from XML
 * inside this view) go to [onChildViewAdd], which places them in the layout.
 */
abstract class BaseView<T : ViewBinding> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChFrameLayout(context, attrs, defStyleAttr) {
    open val bindingLifecycle: BindingLifecycle
        get() = BindingLifecycle.VIEW

    private var viewBinding: T? = null

    val binding: T
        get() = checkNotNull(viewBinding)

    abstract fun initBinding(): T

    init {
        when (bindingLifecycle) {
            BindingLifecycle.VIEW -> viewBinding = initBinding()
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (viewBinding == null) super.addView(child, index, params) else onChildViewAdd(child, params)
    }

    open fun onChildViewAdd(child: View, params: ViewGroup.LayoutParams) {
        super.addView(child, -1, params)
    }
}
