/*
 * Base for observable store states. Subclasses change their value and call post, which pushes the
 * result of get() through a subject to subscribers on the Android main thread.
 */
package io.channel.plugin.android.store.state

import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject

import rx.android.schedulers.AndroidSchedulers

abstract class BaseState<E> {
    private val publishSubject = PublishSubject.create<E>()

    /**
     * A PublishSubject replays nothing, so a subscriber sees only the posts that come after it
     * attaches.
     */
    fun attach(action: Action1<E>): Subscription = publishSubject.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).subscribe(action)

    abstract fun get(): E

    protected fun post() {
        publishSubject.onNext(get())
    }

    abstract fun reset()
}
