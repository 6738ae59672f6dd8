/*
 * BaseView's own init builds the binding through initBinding before any subclass property is
 * initialized, so initBinding must not rely on those properties. bindingLifecycle, read at that
 * point, must likewise not depend on subclass state.
 */
package io.channel.plugin.android.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.bind.Binder
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.view.base.ChFrameLayout

/**
 * A themed view made of its layout's binding. Children added after the binding (e.g. from XML
 * inside this view) go to [onChildViewAdd], which places them in the layout. What is bound to the
 * view (selectors) is unbound when it leaves the window, unless [unbindOnDetach] is false.
 */
abstract class BaseView<T : ViewBinding> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val unbindOnDetach: Boolean = true,
) : ChFrameLayout(context, attrs, defStyleAttr) {
    open val bindingLifecycle: BindingLifecycle
        get() = BindingLifecycle.VIEW

    private var viewBinding: T? = null
    private val binders = mutableListOf<Binder>()

    /**
     * Throws IllegalStateException if read before the binding exists, for example during
     * initBinding.
     */
    val binding: T
        get() = checkNotNull(viewBinding)

    abstract fun initBinding(): T

    init {
        when (bindingLifecycle) {
            BindingLifecycle.VIEW -> viewBinding = initBinding()
        }
    }

    fun addBinder(binder: Binder) {
        binders += binder
    }

    /**
     * The list is cleared, so after reattaching no binder runs unless it is added again.
     */
    override fun onDetachedFromWindow() {
        if (unbindOnDetach) {
            binders.forEach { it.unbind() }
            binders.clear()
        }
        super.onDetachedFromWindow()
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // Children added while viewBinding is still null, as while initBinding runs, go straight
        // in; later ones, including XML children, go to onChildViewAdd. ViewGroup's other addView
        // overloads end here.
        if (viewBinding == null) super.addView(child, index, params) else onChildViewAdd(child, params)
    }

    open fun onChildViewAdd(child: View, params: ViewGroup.LayoutParams) {
        // The default appends at the end, ignoring any index the caller asked for.
        super.addView(child, -1, params)
    }
}
