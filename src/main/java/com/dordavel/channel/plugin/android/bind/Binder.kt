/*
 * Base for work tied to the lifetime of its owner. Subclasses implement unbind(). The bind
 * overloads register this same instance with a presenter or a view and return it, so calls can be
 * chained.
 */
package com.dordavel.channel.plugin.android.bind

import android.view.View
import io.channel.plugin.android.base.presenter.BasePresenter
import io.channel.plugin.android.extension.bind
import rx.subscriptions.Subscriptions

/**
 * Something that runs until unbound: held by the presenter it is bound to, which unbinds it when
 * released, or by a view, unbinding it when the view leaves its window.
 */
abstract class Binder {
    abstract fun unbind()

    /** False once its work is done, e.g. a request that has answered. */
    open fun isRunning(): Boolean = true

    fun bind(presenter: BasePresenter): Binder = also { presenter.addBinder(it, null) }

    fun bind(presenter: BasePresenter, action: BindAction): Binder = also { presenter.addBinder(it, action) }

    /**
     * Wraps unbind() in an Rx subscription and hands it to the view extension, which ends it.
     */
    fun bind(view: View): Binder = apply { Subscriptions.create(::unbind).bind(view) }
}
