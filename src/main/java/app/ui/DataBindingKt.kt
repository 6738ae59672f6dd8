/*
 * Extension helpers that return a Lazy whose first access inflates a data-binding layout; the Lazy
 * uses no thread synchronization, so the binding must be read from a single thread.
 */
package app.ui

import android.app.Activity
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import kotlin.Lazy

fun <T : ViewDataBinding> Activity.createActivityBindingLazy(
    layoutId: Int,
    root: ViewGroup?,
    attachToParent: Boolean,
): Lazy<T> {
    return lazy(LazyThreadSafetyMode.NONE) {
        // The activity binding is inflated without a parent view
        DataBindingUtil.inflate(layoutInflater, layoutId, null, attachToParent)
    }
}

fun <T : ViewDataBinding> Fragment.createFragmentBindingLazy(
    layoutId: Int,
    root: ViewGroup?,
    attachToParent: Boolean,
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    val inflater = layoutInflater
    // Uses the caller's root if given, otherwise the fragment's view only when it is a ViewGroup;
    // the parent stays null when neither applies.
    val rootViewGroup = root ?: (view as? ViewGroup) // View 가 ViewGroup인 경우만 넘기기

    return@lazy DataBindingUtil.inflate(inflater, layoutId, rootViewGroup, attachToParent)
}
