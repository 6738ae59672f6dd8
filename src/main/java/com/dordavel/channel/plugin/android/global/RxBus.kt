/*
 * A single serialized subject carries every posted object to all current subscribers. bind
 * subscribes with a main-thread observer.
 */
package com.dordavel.channel.plugin.android.global

import com.dordavel.channel.plugin.android.bind.Binder
import io.channel.plugin.android.base.presenter.BasePresenter
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

/**
 * The plug-in's event bus: what is posted on it (the socket's events) reaches the presenters and
 * screens bound to it, on the main thread.
 */
object RxBus {
    /**
     * Serialized, so post can be called from several threads at once without breaking the
     * subject's contract.
     */
    private val bus = PublishSubject.create<Any>().toSerialized()

    @JvmStatic
    fun post(event: Any) = bus.onNext(event)

    /** Hands each event to [action] until the binder is unbound. */
    @JvmStatic
    fun bind(action: (Any) -> Unit): Binder {
        // Events posted faster than the main thread handles them are buffered rather than dropped.
        val subscription = bus.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).subscribe { action(it) }
        return object : Binder() {
            override fun unbind() = subscription.unsubscribe()
        }
    }

    @JvmStatic
    fun bind(action: (Any) -> Unit, presenter: BasePresenter): Binder = bind(action).bind(presenter)
}
