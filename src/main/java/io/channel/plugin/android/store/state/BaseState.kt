package io.channel.plugin.android.store.state

import com.dordavel.rx.Subscription
import com.dordavel.rx.functions.Action1
import com.dordavel.rx.subjects.b_2

import i4.a_2

abstract class BaseState<E> {
    private val publishSubject = b_2.p0<E>()

    /**
     * Each post() pushes the current get() snapshot to every attached action.
     */
    fun attach(action: Action1<E>): Subscription = publishSubject.I().F(a_2.b()).U(action)

    abstract fun get(): E

    protected fun post() {
        publishSubject.onNext(get())
    }

    abstract fun reset()
}
