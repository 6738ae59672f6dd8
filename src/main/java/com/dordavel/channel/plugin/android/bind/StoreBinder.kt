/*
 * Keeps an action in step with a list of store states until unbind() detaches every listener.
 */
package com.dordavel.channel.plugin.android.bind

import io.channel.plugin.android.store.state.BaseState

/**
 * Runs the action at once, again whenever one of the states posts (on the main thread), and on
 * revoke().
 */
class StoreBinder(states: List<BaseState<*>>, private val action: () -> Unit) : Binder() {
    /**
     * Property initializers run before init, so every state listener is already attached when the
     * first action runs.
     */
    private val subscriptions = states.map { state -> state.attach { action() } }

    init {
        action()
    }

    fun revoke() = action()

    override fun unbind() = subscriptions.forEach { it.unsubscribe() }
}
