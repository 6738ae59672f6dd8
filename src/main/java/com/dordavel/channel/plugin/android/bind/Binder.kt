package com.dordavel.channel.plugin.android.bind

import io.channel.plugin.android.base.presenter.BasePresenter
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.store.state.BaseState
import rx.Subscription

/**
 * Something that runs until unbound: held by the presenter or view it is bound to, which unbinds
 * it when released or detached.
 */
abstract class Binder {
    abstract fun unbind()

    /** False once its work is done, e.g. a request that has answered. */
    open fun isRunning(): Boolean = true

    fun bind(presenter: BasePresenter): Binder = also { presenter.addBinder(it, null) }

    fun bind(presenter: BasePresenter, action: BindAction): Binder = also { presenter.addBinder(it, action) }

    fun bind(view: BaseView<*>): Binder = also { view.addBinder(it) }
}

/**
 * Runs [action] now and whenever one of the states changes; [revoke] runs it again.
 */
class StoreBinder(states: List<BaseState<*>>, private val action: () -> Unit) : Binder() {
    private val subscriptions: List<Subscription> = states.map { state -> state.attach { action() } }

    init {
        action()
    }

    fun revoke() = action()

    override fun unbind() = subscriptions.forEach { it.unsubscribe() }
}
