/*
 * Lists a group's children and ties a subscription's lifetime to a view's detach from its window.
 */
package io.channel.plugin.android.extension

import android.view.View
import android.view.ViewGroup
import rx.Subscription

/**
 * A fresh snapshot on each read; later adds or removals don't change a list already taken.
 */
val ViewGroup.children: List<View>
    get() = (0 until childCount).map(::getChildAt)

/**
 * Unsubscribes when the view leaves its window.
 */
fun Subscription.bind(view: View) {
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit

        override fun onViewDetachedFromWindow(v: View) {
            // Removed first so it fires once: reattaching won't resubscribe, and a view that is
            // never attached never unsubscribes.
            v.removeOnAttachStateChangeListener(this)
            unsubscribe()
        }
    })
}
