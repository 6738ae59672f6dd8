/*
 * Binder1 and Binder4 follow one pattern for one and four states. The states go to StoreBinder as
 * a list, and each time the action is invoked it reads their current values through get(), in
 * argument order, not values captured at bind time.
 */
package com.dordavel.channel.plugin.android.store.binder

import com.dordavel.channel.plugin.android.bind.StoreBinder
import io.channel.plugin.android.store.state.BaseState

/** Binds an action to the current value of a state. */
class Binder1<A>(private val a: BaseState<A>) {
    fun bind(action: (A) -> Unit): StoreBinder = StoreBinder(listOf(a)) { action(a.get()) }
}

/** Binds an action to the current values of four states, run again when any of them changes. */
class Binder4<A, B, C, D>(private val a: BaseState<A>, private val b: BaseState<B>, private val c: BaseState<C>, private val d: BaseState<D>) {
    fun bind(action: (A, B, C, D) -> Unit): StoreBinder = StoreBinder(listOf(a, b, c, d)) { action(a.get(), b.get(), c.get(), d.get()) }
}
