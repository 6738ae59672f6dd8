/*
 * Hands seven states to StoreBinder as a list in the order s1 to s7. Each time StoreBinder invokes
 * the action, it reads every state's value through get() at that moment, not at bind time, and
 * passes the values in the same order as the action's parameters.
 */
package com.dordavel.channel.plugin.android.store.binder

import com.dordavel.channel.plugin.android.bind.StoreBinder
import io.channel.plugin.android.store.state.BaseState

/**
 * Binds an action to the current values of seven states.
 */
class Binder7<T1, T2, T3, T4, T5, T6, T7>(
    private val s1: BaseState<T1>,
    private val s2: BaseState<T2>,
    private val s3: BaseState<T3>,
    private val s4: BaseState<T4>,
    private val s5: BaseState<T5>,
    private val s6: BaseState<T6>,
    private val s7: BaseState<T7>,
) {
    fun bind(action: (T1, T2, T3, T4, T5, T6, T7) -> Unit): StoreBinder =
        StoreBinder(listOf(s1, s2, s3, s4, s5, s6, s7)) { action(s1.get(), s2.get(), s3.get(), s4.get(), s5.get(), s6.get(), s7.get()) }
}
