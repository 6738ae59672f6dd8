package com.dordavel.channel.plugin.android.bind

import android.view.View

/**
 * Something kept bound to the stores until unbind(); bind(view) unbinds it when the view leaves
 * its window.
 */
abstract class Binder {
    abstract fun unbind()

    fun bind(view: View): Binder = apply {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit

            override fun onViewDetachedFromWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                unbind()
            }
        })
    }
}
